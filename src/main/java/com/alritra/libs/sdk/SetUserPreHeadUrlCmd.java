/*
 * Forwards the command's "url" to SNSDelegate.setPreHeadUrl; a missing url throws out of run.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class SetUserPreHeadUrlCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));

		String url = map.get("url").toString();
		SNSDelegate.getInstance().setPreHeadUrl(url);
	}

}
