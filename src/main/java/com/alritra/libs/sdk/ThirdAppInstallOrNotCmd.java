/*
 * Passes a package name, a scheme and an integer app code to FrameworkHelper.thirdAppInstallOrNot.
 */
package com.alritra.libs.sdk;

import com.alritra.main.FrameworkHelper;

import java.util.Map;

class ThirdAppInstallOrNotCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		
		String strPackageName = map.get("packageName").toString();
		String strScheme = map.get("scheme").toString();
		
		//整型数据会被解析成double型
		int appCode = (int)( Double.parseDouble(map.get("appCode").toString()));
		// An appCode of 7 arrives as 7.0 and becomes 7; the cast drops any fraction.
		FrameworkHelper.thirdAppInstallOrNot(strPackageName, strScheme, appCode);
	}

}
