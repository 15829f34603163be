/*
 * Reacts to connectivity broadcasts by passing the connected and Wi-Fi state to FrameworkHelper.
 * It ignores other actions and any broadcast that arrives before the framework reports itself
 * loaded.
 */
package com.alritra.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alritra.framework.util.Log;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
            return;
        if (!FrameworkHelper.isFrameworkLoaded()) {
            Log.d("NetworkChangeReceiver", "network change: framework not loaded");
            return;
        }
        Log.d("NetworkChangeReceiver", "network change: framework loaded");
        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        // With no active network, both flags are false. A connected mobile network gives true for
        // connected and false for Wi-Fi.
        boolean connected = activeInfo != null && activeInfo.isConnected();
        boolean wifi = activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_WIFI;

        FrameworkHelper.onNetworkStateChanged(connected, wifi);
    }
}
