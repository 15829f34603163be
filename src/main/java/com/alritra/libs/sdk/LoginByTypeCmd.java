/*
 * Reads loginType as text and asks SNSDelegate to log in with it; any failure, including a missing
 * key, is caught and printed.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class LoginByTypeCmd implements SDKCmd
{
	@Override
	public void run(Map<String, Object> map)
	{
		try
		{
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String loginType = map.get("loginType").toString();

			SNSDelegate.getInstance().LoginByType(loginType);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
