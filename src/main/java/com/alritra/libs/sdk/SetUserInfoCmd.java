/*
 * Reads seven profile fields from the command map and passes them to SNSDelegate.setUserInfo in
 * its own argument order.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class SetUserInfoCmd implements SDKCmd{

	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));
		
		// Every key must be present, since a missing one throws on toString. A number sent as 13
		// arrives as the text "13.0".
		String strSex = map.get("sex").toString();
		String name = map.get("name").toString();

		String address = map.get("address").toString();

		String truename = map.get("trueName").toString();

		String phonenumber = map.get("phoneNumber").toString();
		String idcardno = map.get("idCardNo").toString();
		String sdk = map.get("sdk").toString();

		SNSDelegate.getInstance().setUserInfo(name, truename, address,
				idcardno, phonenumber, strSex, sdk);
	}

}
