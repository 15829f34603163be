/*
 * Starts a diamond purchase from the argument map, passing the user id to PayDelegate.payDiamond
 * only when it is not 0.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class PayDiamondCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// userId must arrive as a Double: 12345.0 becomes "12345". A missing or mistyped value
			// throws, is caught below, and nothing is paid.
			String userId = "" + (int) ((Double) map.get("userId"))
					.doubleValue();
			if ("0".equals(userId)) {
				PayDelegate.getInstance().payDiamond(map.get("diamondId").toString(),
						map.get("diamondName").toString(),
						map.get("diamondCount").toString(),
						map.get("prodOrderId").toString());
			} else {
				PayDelegate.getInstance().payDiamond(map.get("diamondId").toString(),
						map.get("diamondName").toString(),
						map.get("diamondCount").toString(),
						userId,
						map.get("prodOrderId").toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
