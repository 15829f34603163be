/*
 * Declares the callback that the reporting code writes its progress messages to.
 */
package com.cmcm.game.core.report;

public interface ReportLog {

	/**
	 * 接收上报过程日志的接口。
	 */
	interface Logger {
		void log(String tag, String msg);
	}
}
