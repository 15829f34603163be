package com.alritra.gamesdk.util;

/**
 * Base64 text of the SDK's encoded data (no line breaks).
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /** null when the text is not Base64. */
    public static byte[] decode(String data) {
        try {
            // Malformed text makes decode throw IllegalArgumentException, which this method turns
            // into null.
            return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
