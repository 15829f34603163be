/*
 * Gives each install a stable random id. The first call writes a UUID to a hidden file in internal
 * storage, and every later call reads that file back and keeps the id in memory.
 */
package com.cmcm.game.core.internal;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {

	private static String cachedId = null;

	/**
	 * synchronized stops two threads from both finding no file and writing different ids. Any IO
	 * error becomes an unchecked RuntimeException.
	 */
	public synchronized static String getInstallationId(Context context) {
		if (cachedId != null) {
			return cachedId;
		}
		File installation = new File(context.getFilesDir(),
				".CM_GAME_INSTALLATION");
		try {
			if (!installation.exists()) {
				writeIdFile(installation);
			}
			cachedId = readIdFile(installation);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return cachedId;
	}

	private static String readIdFile(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private static void writeIdFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}
}
