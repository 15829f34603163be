/*
 * Finishes the given activity.
 */
package com.cmcm.game.core.app;

import android.app.Activity;

public final class ActivityHelper {

    public static void finish(Activity activity) {
        activity.finish();
    }
}
