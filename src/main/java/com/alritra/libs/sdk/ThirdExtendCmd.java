/*
 * Forwards an arbitrary param value, re-encoded as JSON text, together with the sdk name to
 * SNSDelegate.thirdExtend.
 */
package com.alritra.libs.sdk;

import com.google.gson.Gson;
import com.alritra.framework.util.Log;

import java.util.Map;

class ThirdExtendCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
        Log.d(TAG, "map is " + map.toString());
        Object param = map.get("param");
        String sdk = map.get("sdk").toString();
        Gson g = new Gson();
        // Nested objects and lists become a single JSON string, and an absent param becomes the
        // text null.
        String strJson = g.toJson(param);
        Log.d(TAG, "param is " + strJson);

        SNSDelegate.getInstance().thirdExtend(strJson,sdk);
	}
}
