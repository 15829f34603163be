/*
 * Runs one upload pass for a Reporter over two levels, 0 then 1. It saves each level's cache
 * before sending the files in that level's batch directory, and sends level 1 only on Wi-Fi. Debug
 * mode sends to a fixed test address instead of the level's server URL.
 */
package com.cmcm.game.core.report;

import java.io.File;

class UploadThread extends Thread {
	final Reporter owner;

	UploadThread(Reporter owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			if (owner.config.getLogger() != null) {
				owner.config.getLogger().log("KSupport", " BATCH REPORTER STARTED ........");
			}

			// A result of -1, which includes the case where reporting is disabled, ends the whole
			// pass, so a level 0 failure skips level 1.
			for (int p = 0; p < 2; ++p) {
				owner.saveCache(p);

				if (p == 0 || NetUtils.isWifiNetwork(owner.context)) {
					File dir = ReportFiles.getBatchDir(owner.context, p, owner.config.getSessionInfo().getStorageName());

					if (dir != null) {
						File files[] = dir.listFiles();

						if (files == null || files.length == 0) {
							continue;
						}

						if (owner.config.getLogger() != null) {
							owner.config.getLogger().log("KSupport",
									" -> ICH DIR : " + dir.getAbsolutePath());
						}

						int result = -1;

						if (owner.config != null && owner.config.isEnabled()) {
							if (owner.config.isDebug()) {
								result = owner.uploader.upload("http://report.service.example/c/",
										files, owner.header.build(), owner.productId,
										owner.channelId, owner.appVersion, owner.sdkVersion,
										owner.config.getLogger(), owner.config.getAppKey(),
										owner.config.getContext());
							} else {
								result = owner.uploader.upload(owner.getServerUrl(p),
										files, owner.header.build(), owner.productId,
										owner.channelId, owner.appVersion, owner.sdkVersion,
										owner.config.getLogger(), owner.config.getAppKey(),
										owner.config.getContext());
							}
						}

						// -1 时停止本轮上报
						if (result == -1) {
							break;
						}
					}
				}
			}
		} finally {
			// This is cleared under the lock even when an exception occurs, so a later upload can
			// start.
			synchronized (owner.lock) {
				owner.uploading = false;
			}
		}
	}
}
