package com.alritra.gamesdk.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alritra.gamesdk.notify.model.PushMessage;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.SDKLog;

/**
 * Receives push broadcasts (extras alert, typushid, payload, state) and keeps each message for
 * the game.
 */
public class TyNotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushMessage pm = new PushMessage();
        pm.alert = intent.getStringExtra("alert");
        pm.typushid = intent.getStringExtra("typushid");
        pm.payload = intent.getStringExtra("payload");
        // A broadcast without a state extra is handled as state 3.
        pm.state = intent.getIntExtra("state", 3);
        persistPushMsg(context, pm);
    }

    /** Keeps the message until the game's push observer takes it. */
    public static void persistPushMsg(Context context, PushMessage pm) {
        SDKLog.i("push message " + pm.typushid);
        // The message goes straight to the game when an observer is set. Otherwise it is held
        // until one is set.
        TYPushManager.getInstance().onReceive(pm);
    }
}
