package com.cmcm.game.core.content;

import android.content.Context;

import java.io.File;

public final class SdkDirectoryFinder {

    /**
     * The app's files directory on each external storage volume (Android/data/&lt;package&gt;/files);
     * an entry is null where a volume is not mounted.
     */
    public static File[] findSdkDirectories(Context context) {
        // The first entry is the primary volume, the same directory as getExternalFilesDir(null).
        return context.getExternalFilesDirs(null);
    }
}
