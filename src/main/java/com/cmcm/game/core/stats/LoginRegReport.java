/*
 * Reports a login or registration action with its account type, the first-launch flag and the
 * stored uid.
 */
package com.cmcm.game.core.stats;

import com.cmcm.game.core.internal.PreferenceStore;

import java.util.Map;

public class LoginRegReport extends StatsReport {

	private final int action;
	private final int accountType;

	public LoginRegReport(int action) {
		// The stored account type is read now, at construction. It is mapped to the reported value
		// later, when fillParams runs.
		this(action, PreferenceStore.getAccountType());
	}

	public LoginRegReport(int action, int accountType) {
		this.action = action;
		this.accountType = accountType;
	}

	@Override
	protected String getEventName() {
		return "cm_cn_game_sdk_login_reg";
	}

	@Override
	protected void fillParams(Map<String, String> params) {
		params.put("isfirst", isFirstLaunch() ? "1" : "0");
		params.put("action", String.valueOf(action));
		params.put("account_type", "" + toAccountType(accountType));
		params.put("gaccount_id", String.valueOf(getUid()));
	}
}
