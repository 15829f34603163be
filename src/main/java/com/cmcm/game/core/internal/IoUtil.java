/*
 * Storage and stream helpers for this package; both methods are package-private.
 */
package com.cmcm.game.core.internal;

import android.os.Environment;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtil {

    static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Null is ignored and an IOException from close() is dropped, so it can sit in a finally block
     * without hiding an earlier exception.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
