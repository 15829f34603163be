package com.alritra.gamesdk.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's application context and its small persistent store (accounts, login type, sources).
 * release() lets go of the opened store; the next use opens it again.
 */
public class DataManager {
    private static final String PREFS = "alritra_sdk_data";
    private static final DataManager ins = new DataManager();

    private Application app;
    private SharedPreferences prefs;

    public static DataManager getInstance() {
        return ins;
    }

    public void init(Application app) {
        this.app = app;
    }

    public Context getContext() {
        return app;
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void release() {
        prefs = null;
    }

    private SharedPreferences prefs() {
        if (prefs == null) {
            prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
