package com.cmcm.game.core.report;

import android.content.Context;

/**
 * 用以传递SDK配置、SDK信息的类。
 */
public interface ReportConfig {
	SessionInfo getSessionInfo();
	/**
	 * Callers check this for null before logging.
	 */
	ReportLog.Logger getLogger();

	/**
	 * 指示是否开启debug。
	 * @return true表示打开，false表示关闭。
	 */
	Boolean isDebug();

	/**
	 * 获得用以区分各业务的key。
	 * @return 字符串key。
	 */
	String getAppKey();

	/**
	 * 获得上下文，一般指应用程序context。
	 * @return 当前程序的Context。
	 */
	Context getContext();

	/**
	 * 指示是否上报。
	 */
	default boolean isEnabled() {
		return true;
	}
}
