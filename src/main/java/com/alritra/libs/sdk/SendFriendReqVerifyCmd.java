package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class SendFriendReqVerifyCmd implements SDKCmd
{
	@Override
	public void run(Map<String, Object> map)
	{
		try
		{
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// A missing isAgree throws on the next line, after friendId is read, so the request is
			// never sent.
			String strFid = SDKCmd.str(map.get("friendId"));
			// isAgree may arrive as a number such as 1.0, so it is parsed and truncated to 1.
			int isAgree = (int) Double.parseDouble(map.get("isAgree").toString());
			SNSDelegate.getInstance().sendFriendReqVerify(strFid, isAgree);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
