/*
 * Bridge command: logs its "cmd" entry and calls FrameworkHelper.hideSplashView; exceptions are
 * printed and swallowed, not passed to the caller.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;
import com.alritra.main.FrameworkHelper;

import java.util.Map;

class HideSplashViewCmd implements SDKCmd
{
	@Override
	public void run(Map<String, Object> map)
	{
		try
		{
			Log.i(TAG, "run-map:" + map.get("cmd"));
			FrameworkHelper.hideSplashView();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
