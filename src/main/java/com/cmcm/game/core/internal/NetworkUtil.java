/*
 * Reads connectivity from the system ConnectivityManager.
 */
package com.cmcm.game.core.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
        // No active network gives null info, which counts as unavailable, and so does a network
        // that exists but is not yet connected.
        return info != null && info.isConnected();
    }
}
