package com.alritra.gamesdk.util;

import android.content.Context;

import com.alritra.gamesdk.api.SDKWrapper;

public class ResourceUtil {

    /**
     * The app's string resource of that name; without one, the manifest meta-data of that name
     * (so every reader of a key such as "WXAPPID" gets the same value).
     */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no such string exists; only then is the meta-data asked.
        if (id != 0) {
            return context.getString(id);
        }
        return SDKWrapper.getInstance().getStringData(name);
    }
}
