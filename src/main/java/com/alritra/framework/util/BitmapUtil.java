package com.alritra.framework.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

public class BitmapUtil {
    static final String TAG = BitmapUtil.class.getSimpleName();

    /**
     * Writes the bitmap to filePath as JPEG, overwriting it. The parent dir must exist.
     */
    public static boolean savePic(Bitmap bm, String filePath) {
        try {
            // Opened before the inner try, so a failed open goes straight to the catch and returns
            // false with nothing to close.
            FileOutputStream out = new FileOutputStream(filePath);
            try {
                return bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                // A close that throws replaces compress's result, so the catch returns false even
                // after a full write.
                out.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "savePic failed: " + e.getMessage());
            return false;
        }
    }
}
