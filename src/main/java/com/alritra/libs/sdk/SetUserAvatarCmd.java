/*
 * Bridge command: logs its "cmd" entry and calls SNSDelegate's setUserAvatar; exceptions are
 * printed and swallowed.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class SetUserAvatarCmd implements SDKCmd
{
	@Override
	public void run(Map<String, Object> map)
	{
		try
		{
			Log.i(TAG, "run-map:" + map.get("cmd"));
			SNSDelegate.getInstance().setUserAvatar();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
