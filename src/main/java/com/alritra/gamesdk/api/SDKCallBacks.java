package com.alritra.gamesdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's registered callbacks. Each is called on the main thread.
 */
public class SDKCallBacks {
    private static final SDKCallBacks ins = new SDKCallBacks();

    private final List<SDKCallBack.Login> loginListeners = new ArrayList<SDKCallBack.Login>();
    private SDKCallBack.Pay payCallBack;
    private SDKCallBack.Weixin weixin;
    private SDKCallBack.UserAction userAction;

    public static SDKCallBacks getIns() {
        return ins;
    }

    /**
     * A listener written in the same class as one already kept (the same caller asking again,
     * e.g. the bridge's next login command) takes its place, so each caller hears a result once;
     * listeners of other callers (CWeiXin's logout hook) stay.
     */
    public synchronized void addLoginListener(SDKCallBack.Login listener) {
        if (listener == null) {
            return;
        }
        for (int i = 0; i < loginListeners.size(); i++) {
            // Example: "com.x.Bridge$1" and "com.x.Bridge$2" share the caller "com.x.Bridge", so
            // the second replaces the first at the same position.
            if (caller(loginListeners.get(i)).equals(caller(listener))) {
                loginListeners.set(i, listener);
                return;
            }
        }
        loginListeners.add(listener);
    }

    /** The top-level class a listener is written in (for anonymous and lambda classes too). */
    private static String caller(SDKCallBack.Login listener) {
        String name = listener.getClass().getName();
        // Named nested classes count as their top-level class too.
        return name.indexOf('$') < 0 ? name : name.substring(0, name.indexOf('$'));
    }

    public void loginCallback(final int code, final String msg) {
        final List<SDKCallBack.Login> listeners;
        synchronized (this) {
            // Copied under the lock, so a listener added during the callbacks does not disturb the
            // loop, and the callbacks run without holding the lock.
            listeners = new ArrayList<SDKCallBack.Login>(loginListeners);
        }
        // On the main thread the listeners run before this returns; from any other thread they are
        // posted and run later.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (SDKCallBack.Login listener : listeners) {
                    listener.callback(code, msg);
                }
            }
        });
    }

    /** The pay callback of the purchase under way. */
    public void setPayCallBack(SDKCallBack.Pay pay) {
        payCallBack = pay;
    }

    public SDKCallBack.Pay getPayCallBack() {
        // Read once: a later setPayCallBack does not redirect this wrapper. Each call makes a new
        // wrapper, and none exists while no callback is set.
        final SDKCallBack.Pay pay = payCallBack;
        if (pay == null) {
            return null;
        }
        return new SDKCallBack.Pay() {
            @Override
            public void callback(final int code, final String msg) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        pay.callback(code, msg);
                    }
                });
            }
        };
    }

    public void setWeixin(SDKCallBack.Weixin weixin) {
        this.weixin = weixin;
    }

    public void onWeixinCallback(final int code) {
        // Read once, so a later setWeixin does not change the callback that gets this result.
        final SDKCallBack.Weixin cb = weixin;
        if (cb == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                cb.callback(code);
            }
        });
    }

    public void setUserAction(SDKCallBack.UserAction userAction) {
        this.userAction = userAction;
    }

    public SDKCallBack.UserAction getUserAction() {
        // Returned as set, without the main-thread wrapper that the pay callback gets.
        return userAction;
    }

    private static void runOnMain(Runnable task) {
        // On the main thread the task runs at once, inside the caller's call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            // Tasks posted from one thread run on the main looper in the order they were posted.
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
