/*
 * Passes the package name, the scheme and the app code, truncated to int, to
 * FrameworkHelper.openThirdApp; a missing key throws uncaught.
 */
package com.alritra.libs.sdk;

import com.alritra.main.FrameworkHelper;

import java.util.Map;

class OpenThirdAppCmd implements SDKCmd
{
	@Override
	public void run(Map<String, Object> map)
	{
		String  strPackageName = map.get("packageName").toString();
		String strScheme = map.get("scheme").toString();
		int  appCode = (int) Double.parseDouble(map.get("appCode").toString());
		
		FrameworkHelper.openThirdApp(strPackageName,strScheme,appCode);
	}

}
