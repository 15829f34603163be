/*
 * Thin wrappers over android.util.Log: the overloads without a tag use TAG, and each turns the
 * message into text first.
 */
package com.alritra.gamesdk.util;

import android.util.Log;

/**
 * The SDK's log calls, under one tag unless the caller names its own.
 */
public class SDKLog {
    /**
     * Default tag for every overload that takes no tag.
     */
    private static final String TAG = "AlriTraSDK";

    public static void i(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * The Throwable's stack trace is logged after the message.
     */
    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
