package com.alritra.libs.sdk;

import java.util.Map;

/**
 * A script command handler that receives the parsed argument map. Implementations share this TAG.
 */
interface SDKCmd {
	static final String TAG = SDKCmd.class.getSimpleName();

	public void run(Map<String, Object> map);

	/**
	 * Gson turns every JSON number into a Double; a whole number is given as "N", not "N.0". A
	 * missing value throws a NullPointerException.
	 */
	static String str(Object value) {
		if (value instanceof Double && (Double) value % 1 == 0) {
			return String.valueOf(((Double) value).longValue());
		}
		return value.toString();
	}
}
