/*
 * Bridge command: logs its "cmd" entry and calls BBSDelegate's showCustomerService; any exception
 * is printed and swallowed.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class ShowCustomerServiceCmd implements SDKCmd
{
	@Override
	public void run(Map<String, Object> map)
	{
		try
		{
			Log.i(TAG, "run-map:" + map.get("cmd"));
			BBSDelegate.getInstance().showCustomerService();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
