/*
 * Static wrappers over android.util.Log. Error text is turned into a string first, so a null
 * message logs as "null".
 */
package com.cmcm.game.core.internal;

import android.util.Log;

public final class Logger {

	public static void logInfo(String text) {
		logDebug("CMLog", text);
	}

	public static void logError(String tag, String text) {
		Log.e(tag, "" + text);
	}

	public static void logDebug(String tag, String text) {
	}

	public static void logErrorWithCause(String tag, String text,
			Throwable throwable) {
		Log.e(tag, "" + text, throwable);
	}
}
