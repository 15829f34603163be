/*
 * Writes report messages to logcat at debug level, and writes a null message as the text null.
 */
package com.cmcm.game.core.stats;

import android.util.Log;

import com.cmcm.game.core.report.ReportLog;

class DefaultReportLogger implements ReportLog.Logger {

	@Override
	public void log(String tag, String msg) {
		Log.d(tag, "" + msg);
	}
}
