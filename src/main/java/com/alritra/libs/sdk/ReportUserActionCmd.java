/*
 * Forwards the gameId and sceneID arguments as strings to SDKDelegate.reportUserAction; a missing
 * key throws.
 */
package com.alritra.libs.sdk;

import java.util.Map;

class ReportUserActionCmd implements SDKCmd {
	@Override
	public void run(Map<String, Object> map) {
		String strGame = map.get("gameId").toString();
		String strScene = map.get("sceneID").toString();
		SDKDelegate.reportUserAction(strGame, strScene);
	}
}
