/*
 * Binds to a fixed external service through an explicit component and reports a failed bind
 * through ConnectionCallback. The connection object is a BindConnection holding this listener. The
 * connected flag records whether unbind has anything to release.
 */
package com.cmcm.game.core.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public final class ServiceListener {
    final ConnectionCallback callback;
    private boolean connected = false;
    private ServiceConnection connection = new BindConnection(this);

    public interface ConnectionCallback {
        void onBindResult(BindResult result);

        void onBindResult(boolean success);
    }

    public class BindResult {
        public int count;
        public int level;
        public int version;
        public String text;
    }

    public ServiceListener(ConnectionCallback listener) {
        this.callback = listener;
    }

    public void bind(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.cleanmaster.anum.asocciation.AnumAsocciation");
        intent.setComponent(new ComponentName("com.cleanmaster.mguard_cn", "com.cleanmaster.anum.asocciation.AnumAsocciationService"));
        // When bindService returns false, nothing was bound, and the callback, if set, gets
        // onBindResult(false) right away.
        this.connected = context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
        if (!this.connected && this.callback != null) {
            this.callback.onBindResult(false);
        }
    }

    public void unbind(Context context) {
        // Unbinding only after a successful bind, and then clearing the flag, makes repeated
        // unbind calls no-ops.
        if (this.connected) {
            context.unbindService(this.connection);
            this.connected = false;
        }
    }
}
