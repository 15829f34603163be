package com.alritra.framework.util;

import android.util.Base64;

/**
 * Text helpers for handing bytes to the native side.
 */
public class StringUtil {
    /**
     * One line of Base64, with no line breaks, for the native side to decode.
     */
    public static String base64String(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
