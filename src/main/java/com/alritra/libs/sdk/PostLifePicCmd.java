/*
 * Bridge command: logs its "cmd" entry and calls SNSDelegate's postLifePic; exceptions are printed
 * and swallowed.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class PostLifePicCmd implements SDKCmd
{
	@Override
	public void run(Map<String, Object> map)
	{
		try
		{
			Log.i(TAG, "run-map:" + map.get("cmd"));
			SNSDelegate.getInstance().postLifePic();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
