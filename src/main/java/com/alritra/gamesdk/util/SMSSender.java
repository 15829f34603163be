package com.alritra.gamesdk.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears the result of the SMS the SDK sends while the game activity lives.
 */
public class SMSSender {
    private static final String ACTION_SMS_SENT = "com.alritra.gamesdk.SMS_SENT";

    private static final SMSSender ins = new SMSSender();
    private BroadcastReceiver sentReceiver;
    private Activity registeredAct;

    public static SMSSender getIns() {
        return ins;
    }

    public void init(Activity act) {
        // A second init is ignored, even from another activity, until destroy has run.
        if (sentReceiver != null) {
            return;
        }
        sentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only logs the result code; nothing is passed on to the game.
                SDKLog.i("sms sent, result " + getResultCode());
            }
        };
        // Kept so destroy unregisters from the same activity the receiver was registered with.
        registeredAct = act;
        act.registerReceiver(sentReceiver, new IntentFilter(ACTION_SMS_SENT));
    }

    /** Stops hearing when the activity it was set up with goes. */
    public void destroy(Activity act) {
        // Called from any other activity, this does nothing and the receiver stays registered.
        if (sentReceiver != null && act == registeredAct) {
            act.unregisterReceiver(sentReceiver);
            sentReceiver = null;
            registeredAct = null;
        }
    }
}
