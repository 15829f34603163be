/*
 * Encodes a bitmap as PNG bytes, for example to attach a thumbnail, and can free the bitmap
 * afterwards.
 */
package com.alritra.gamesdk.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXUtil {

    /** The bitmap as PNG bytes; recycled afterwards when asked. */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 makes no difference here.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycled only after compress has read the pixels; the caller must not use the bitmap
            // again.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
