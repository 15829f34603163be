/*
 * Loads a device account that another app saved in a shared folder on external storage. It finds
 * the folder, reads the first line of its data file, decrypts that line and parses three JSON
 * fields from it. Each failure along the way ends in a null return rather than an exception, from
 * a missing storage permission to a missing JSON key.
 */
package com.cmcm.game.core.internal;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cmcm.game.core.content.PermissionChecker;
import com.cmcm.game.core.content.SdkDirectoryFinder;
import com.cmcm.game.core.security.crypto.Decryptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceAccountReader {
	
	public static DeviceAccount readDeviceAccount(Context context) {
		if (PermissionChecker.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		File sdkDir = null;
		if (IoUtil.isExternalStorageAvailable()) {
			// look for the shared SDK folder next to each external files directory
			File[] gameDir = SdkDirectoryFinder.findSdkDirectories(context);
			if (gameDir == null) {
				return null;
			}
			File dir;
			// Each non-null directory is climbed two levels before the folder name is added. The
			// first candidate that exists and is readable wins, and later ones are not checked.
			loop: for (File dirs : gameDir) {
				if (dirs != null) {
					dir = new File(dirs.getParentFile().getParentFile(),
							"com.cmcm.game.sdk");
					if (dir.exists() && dir.canRead()) {
						sdkDir = dir;
						break loop;
					}
				}
			}
		}
		File dataFile = null;
		if (sdkDir != null) {
			dataFile = new File(sdkDir, ".info_data");
		}
		if (dataFile == null || !dataFile.exists()) {
			return null;
		}
		BufferedReader reader = null;
		String data;
		try {
			reader = new BufferedReader(new FileReader(dataFile));
			// Only the first line is read, so anything after it in the file is ignored.
			data = reader.readLine();
		} catch (IOException e) {
			return null;
		} finally {
			IoUtil.closeQuietly(reader);
		}
		Decryptor dec = PreferenceStore.getInstance().getDecryptor();
		DeviceAccount account = new DeviceAccount();
		try {
			// getString throws JSONException when any of the three keys is missing, so a partly
			// filled account is never returned.
			JSONObject object = new JSONObject(dec.decrypt(data));
			account.deviceId = object.getString("device_id");
			account.devicePwd = object.getString("device_pwd");
			account.token = object.getString("token");
		} catch (JSONException e) {
			return null;
		}
		return account;
	}

	public final static class DeviceAccount {

		private String deviceId;
		private String devicePwd;
		private String token;

		public String getDeviceId() {
			return deviceId;
		}

		public String getDevicePwd() {
			return devicePwd;
		}
	}
}
