package com.alritra.gamesdk.api;

import android.content.Context;

import com.alritra.gamesdk.util.SDKBufDir;

import java.io.File;

public class AlriTra {

    /** Whether the maker's games keep an account folder with data on this device. */
    public static boolean hasAlritraDB(Context context) {
        String[] files = new File(SDKBufDir.GetAccountDBPath(context, "com.alritra.game")).list();
        return files != null && files.length > 0;
    }
}
