/*
 * Lazily starts one background-priority HandlerThread and shares its Looper. getLooper creates it
 * on first use under a class lock.
 */
package com.cmcm.game.core.internal;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

public final class LooperHolder {
    private static Looper looper = null;

    private LooperHolder() {
        // HandlerThread.getLooper waits until the started thread has its looper, so the static
        // field is set before the constructor returns.
        HandlerThread thread = new HandlerThread("cm_sdk_background", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        looper = thread.getLooper();
    }

    static Looper getLooper() {
        if (looper == null) {
            synchronized (LooperHolder.class) {
                if (looper == null) {
                    new LooperHolder();
                }
            }
        }
        return looper;
    }
}
