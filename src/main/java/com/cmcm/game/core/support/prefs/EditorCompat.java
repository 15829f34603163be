/*
 * Singleton that writes a SharedPreferences editor's changes with apply, which saves them
 * asynchronously.
 */
package com.cmcm.game.core.support.prefs;

import android.content.SharedPreferences;

public final class EditorCompat {
    private static final EditorCompat INSTANCE = new EditorCompat();

    public static EditorCompat getInstance() {
        return INSTANCE;
    }

    public void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
