package com.alritra.libs.sdk;

import java.util.Map;

/**
 * A script command handler that receives the parsed argument map. Implementations share this TAG.
 */
interface SDKCmd {
	static final String TAG = SDKCmd.class.getSimpleName();

	public void run(Map<String, Object> map);
}
