/*
 * Passes the target user id and complaint type as text to SDKDelegate.complainUser; a missing key
 * throws, since nothing here catches it.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class ComplainTheOtherUserCmd implements SDKCmd
{
	@Override
	public void run(Map<String, Object> map)
	{
		String strUserId = map.get("userId").toString();
		String strType = map.get("type").toString();
		Log.d(TAG, "run ComplainTheOtherUser, userId="+strUserId+" type="+strType);
		SDKDelegate.complainUser(strUserId, strType);
	}
}
