/*
 * Adds first-launch and registered flags as "1" or "0", the mapped account type and the stored uid
 * to the common parameters for its event.
 */
package com.cmcm.game.core.stats;

import java.util.Map;

public class DauReport extends StatsReport {

	@Override
	protected String getEventName() {
		return "cm_cn_game_sdk_dau";
	}
	
	@Override
	protected void fillParams(Map<String, String> params) {
		params.put("isfirst", isFirstLaunch() ? "1" : "0");
		params.put("isregisted", isRegistered() ? "1" : "0");
		params.put("account_type", "" + currentAccountType());
		params.put("gaccount_id", String.valueOf(getUid()));
	}
}
