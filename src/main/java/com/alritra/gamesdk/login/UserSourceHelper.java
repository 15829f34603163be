package com.alritra.gamesdk.login;

import com.alritra.gamesdk.data.DataManager;

/**
 * Where each local account came from: the kind of account it logged in with (its SNS id's prefix:
 * "liebao", "wx", ..., or "guest" for a device account).
 */
public class UserSourceHelper {
    /**
     * Each account's source is stored under this prefix plus its uid, e.g. "user_source_" + "123".
     */
    private static final String KEY = "user_source_";
    private static final String GUEST = "guest";

    public static String get(String tyUid) {
        return DataManager.getInstance().getString(KEY + tyUid, "");
    }

    public static void put(String tyUid, String source) {
        DataManager.getInstance().putString(KEY + tyUid, source);
    }

    /** Shown by default: an account of a known source that the player can log in to again. */
    public static boolean visible(String tyUid) {
        String source = get(tyUid);
        // An account with nothing stored reads "" and stays hidden, and so does a guest account.
        return source.length() > 0 && !GUEST.equals(source);
    }
}
