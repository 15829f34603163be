/*
 * Passes the "sdk" argument, as a string, to SDKDelegate.SDKExit.
 */
package com.alritra.libs.sdk;

import java.util.Map;

class SDKExitCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> jsArgsMap) {
		String sdk = jsArgsMap.get("sdk").toString();
		SDKDelegate.SDKExit(sdk);
	}
}
