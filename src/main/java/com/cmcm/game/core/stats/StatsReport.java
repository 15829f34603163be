/*
 * Base for analytics events. report builds the shared parameters, lets the subclass add its own,
 * then hands the event name and map to ReportDispatcher. The stored flags and the account-type
 * mapping are shared helpers for subclasses.
 */
package com.cmcm.game.core.stats;

import android.content.Context;

import com.cmcm.game.core.internal.AppConfig;
import com.cmcm.game.core.internal.GameSdk;
import com.cmcm.game.core.internal.JsonUtil;
import com.cmcm.game.core.internal.NetworkUtil;
import com.cmcm.game.core.internal.PreferenceStore;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class StatsReport {

	private Map<String, String> buildCommonParams() {
		Map<String, String> params = new LinkedHashMap<>();
		Context context = GameSdk.getInstance().getContext();
		// network type reported as a bit flag, 0 when offline
		int theNetworkType;
		if (NetworkUtil.isNetworkAvailable(context)) {
			int type = JsonUtil.getNetworkType(context);
			// Known connected types map to single bits (1→2, 2→4, 3→8, 4→16, 5→1), and any other
			// connected type reports 32.
			int value = 1 << 5;
			if (type == 1) {
				value = 1 << 1;
			}
			if (type == 2) {
				value = 1 << 2;
			}
			if (type == 3) {
				value = 1 << 3;
			}
			if (type == 4) {
				value = 1 << 4;
			}
			if (type == 5) {
				value = 1;
			}
			theNetworkType = value;
		} else {
			theNetworkType = 0;
		}
		params.put("network", String.valueOf(theNetworkType));
		params.put("platform", "1");
		params.put("channel_id", AppConfig.getChannelId());
		params.put("sdk_version", "3.3.0r1");
		params.put("game_id", AppConfig.getGameId());
		params.put("package", context.getPackageName());
		return params;
	}

	protected abstract String getEventName();

	protected abstract void fillParams(Map<String, String> params);

	/**
	 * The LinkedHashMap keeps the common keys first. A subclass that puts the same key replaces
	 * the common value in place.
	 */
	public void report() {
		Map<String, String> params = buildCommonParams();
		fillParams(params);
		ReportDispatcher.send(getEventName(), params);
	}

	public void send() {
		report();
	}

	static long getUid() {
		return PreferenceStore.getInstance().getLong("uid_for_kinfoc", 0L);
	}

	static boolean isRegistered() {
		return PreferenceStore.getInstance().getBoolean(
				"is_registered_for_kinfoc", false);
	}

	/**
	 * Defaults to true when nothing has been stored, so a fresh install reports as a first launch.
	 */
	static boolean isFirstLaunch() {
		return PreferenceStore.getInstance().getBoolean("is_first_for_kinfoc",
				true);
	}

	/**
	 * Maps stored types to reported codes: 0→0, 2→1, 1→2, 3→3, 4→5, anything else 6. Note that 1
	 * and 2 swap.
	 */
	static int toAccountType(int accountType) {
		int v = 0;
		if (accountType == 0) {
			v = 0;
		} else if (accountType == 2) {
			v = 1;
		} else if (accountType == 1) {
			v = 2;
		} else if (accountType == 3) {
			v = 3;
		} else if (accountType == 4) {
			v = 5;
		} else {
			v = 6;
		}
		return v;
	}

	static int currentAccountType() {
		return toAccountType(PreferenceStore.getAccountType());
	}

}
