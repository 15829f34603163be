/*
 * Scales a bitmap to exactly the given width and height with filtering, without keeping the aspect
 * ratio.
 */
package com.alritra.gamesdk.util;

import android.graphics.Bitmap;

public class SDKBitmapScale {

    public static Bitmap scaleImg(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
