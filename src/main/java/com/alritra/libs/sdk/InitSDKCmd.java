/*
 * Starts the SDK with the login URL, mapping isLightMode text "true" to 1 and anything else to 0.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class InitSDKCmd implements SDKCmd
{
	@Override
	public void run(Map<String, Object> map)
	{
		Log.i(TAG, "run-map:" + map.get("cmd"));

		String loginUrl = map.get("loginUrl").toString();

		SDKDelegate.initSdk(loginUrl, "true".equals(map.get("isLightMode").toString()) ? 1 : 0);
	}
}
