package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class AddFriendCmd implements SDKCmd
{
	@Override
	public void run(Map<String, Object> map)
	{
		// Any failure is printed and dropped; the game gets no reply from here.
		try
		{
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// A missing friendId throws a NullPointerException, which the catch below handles.
			SNSDelegate.getInstance().addFriend(SDKCmd.str(map.get("friendId")));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
