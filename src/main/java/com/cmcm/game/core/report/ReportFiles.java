package com.cmcm.game.core.report;

import android.content.Context;

import java.io.File;

final class ReportFiles {

	/**
	 * files/&lt;storageName&gt;/batch&lt;priority&gt;, created if missing; null when it cannot be created.
	 */
	static File getBatchDir(Context context, int priority, String storageName) {
		// Each priority gets its own directory. A plain file already at this path makes the method
		// return null.
		File dir = new File(context.getFilesDir(), storageName + File.separator + "batch" + priority);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		return dir;
	}
}
