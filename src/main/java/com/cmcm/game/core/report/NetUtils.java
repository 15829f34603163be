/*
 * Reports whether the device's active network is a connected Wi-Fi link; no active network, a
 * disconnected one or any other type gives false.
 */
package com.cmcm.game.core.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetUtils {

	static boolean isWifiNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
