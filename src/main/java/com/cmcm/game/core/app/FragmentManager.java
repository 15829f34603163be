package com.cmcm.game.core.app;

import android.app.Activity;

/**
 * Manages the pages and dialogs of one activity.
 */
public class FragmentManager {
    final Activity activity;

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }
}
