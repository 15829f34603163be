/*
 * Builds the JSON block that identifies the game, its channel, its version and the device, using
 * app config, the package manager and stored preferences.
 */
package com.cmcm.game.core.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;

public final class GameInfoBuilder {

	static JSONObject buildGameInfo(Context context) {
		PackageInfo pi;
		try {
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed, so a failed lookup is treated as fatal
			// rather than returning partial info.
			throw new RuntimeException(e);
		}
		JsonMap o = new JsonMap();
		o.putSafe("game_id", AppConfig.getGameId());
		o.putSafe("channel_id", AppConfig.getChannelId());
		o.putSafe("sdk_version", "20");
		o.putSafe("game_version_code", "" + pi.versionCode);
		o.putSafe("game_version_name", pi.versionName);
		o.putSafe("game_package_name", context.getPackageName());
		o.putSafe("device_id", PreferenceStore.getDeviceId());
		return o;
	}
}
