/*
 * Holds weak references, so finishAll can close every activity still alive without keeping
 * finished ones in memory.
 */
package com.alritra.gamesdk.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The activities the SDK has worked with (each made current), so they can all be closed at once.
 */
public class ActivityStack {
    private static final ActivityStack ins = new ActivityStack();
    private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    public static ActivityStack getInstance() {
        return ins;
    }

    /**
     * Skips an activity already held; a null act returns early from the loop if any reference is
     * cleared, and is skipped otherwise.
     */
    public synchronized void push(Activity act) {
        for (WeakReference<Activity> ref : activities) {
            if (ref.get() == act) {
                return;
            }
        }
        if (act != null) {
            activities.add(new WeakReference<Activity>(act));
        }
    }

    public synchronized void finishAll() {
        for (WeakReference<Activity> ref : activities) {
            Activity act = ref.get();
            if (act != null && !act.isFinishing()) {
                act.finish();
            }
        }
        // Emptied after finishing, so later pushes start a fresh list.
        activities.clear();
    }
}
