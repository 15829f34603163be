/*
 * Process-wide holder of one Reporter, created by init from the application context with the app's
 * version name and the game and channel ids. send queues each event at priority 0, with the event
 * name as its table.
 */
package com.cmcm.game.core.stats;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cmcm.game.core.internal.AppConfig;
import com.cmcm.game.core.report.Reporter;

import java.util.Map;

/**
 * 把统计事件交给批量上报器Reporter，配置由GameEnvProvider提供。
 */
public final class ReportDispatcher {

	private static ReportDispatcher instance;

	final Context context;
	private final Reporter reporter;

	private ReportDispatcher(Context context) {
		this.context = context.getApplicationContext();
		String appVersion = "";
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		this.reporter = new Reporter(new GameEnvProvider(this), AppConfig.getGameId(),
				AppConfig.getChannelId(), appVersion, "3.3.0r1");
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new ReportDispatcher(context);
		}
	}

	/**
	 * Callable only after init, since it reads instance directly.
	 */
	static void send(String eventName, Map<String, String> params) {
		instance.reporter.add(0, eventName, params);
	}
}
