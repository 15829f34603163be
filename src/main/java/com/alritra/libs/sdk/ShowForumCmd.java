package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class ShowForumCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		// Every failure, including a missing "url", is only logged.
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String strUrl = map.get("url").toString();
			Log.i(TAG, "url:" + strUrl);
			BBSDelegate.getInstance().showBBS(strUrl);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
