/*
 * Posts toasts to the main looper, so callers on any thread can show a message with the SDK's
 * stored context.
 */
package com.alritra.gamesdk.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alritra.gamesdk.data.DataManager;

/**
 * Shows the SDK's short messages from any thread.
 */
public class SDKToast {

    public static void Toast(String msg) {
        Toast(msg, Toast.LENGTH_SHORT);
    }

    public static void Toast(final String msg, final int duration) {
        // Toasts need a looper thread; posting to the main looper lets background callers use
        // this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The context is read when the post runs, not when Toast is called.
                Toast.makeText(DataManager.getInstance().getContext(), msg, duration).show();
            }
        });
    }
}
