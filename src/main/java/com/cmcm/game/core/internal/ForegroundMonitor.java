/*
 * Reports an "activity_foreground" event each time the app comes back to the foreground, using
 * activity lifecycle and trim-memory callbacks on API 14 and later. A resume reports only while
 * foregroundPending is set. It starts true, so the first resume reports, and onTrimMemory with
 * TRIM_MEMORY_UI_HIDDEN sets it again once all UI is hidden. Each pause posts delayedCheck on the
 * main looper one second ahead, and the next resume cancels it, so quick switches between
 * activities are not counted. Older devices get a single "app_create" event instead.
 */
package com.cmcm.game.core.internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class ForegroundMonitor{
    /**
     * Entry point; below API 14 the lifecycle callbacks do not exist, so only the one event is
     * sent.
     */
    static void start(Application application) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            new Events.NamedEvent("app_create").report();
        }
        else {
            new ForegroundMonitor(application).registerCallbacks();
        }
    }

    private final Application application;
    private final LifecycleCallbacks callbacks = new LifecycleCallbacks();
    /**
     * Shared between the lifecycle callbacks and delayedCheck, so it is atomic; getAndSet in
     * onActivityResumed lets only one resume consume a set flag.
     */
    AtomicBoolean foregroundPending = new AtomicBoolean(true);
    private final Runnable delayedCheck = new OwnerFlagRunnable(this);
    private Handler handler;

    private ForegroundMonitor(Application application) {
        this.application = application;
        this.handler = new Handler(Looper.getMainLooper());
    }

    private void registerCallbacks() {
        this.application.unregisterActivityLifecycleCallbacks(this.callbacks);
        this.application.unregisterComponentCallbacks(this.callbacks);
        this.application.registerActivityLifecycleCallbacks(this.callbacks);
        this.application.registerComponentCallbacks(this.callbacks);
    }

    private void reportForeground() {
        new Events.NamedEvent("activity_foreground").report();
    }

    private final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ForegroundMonitor.this.handler.removeCallbacks(ForegroundMonitor.this.delayedCheck);
            if (ForegroundMonitor.this.foregroundPending.getAndSet(false)) {
                ForegroundMonitor.this.reportForeground();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ForegroundMonitor.this.handler.removeCallbacks(ForegroundMonitor.this.delayedCheck);
            // Removing first keeps at most one check pending, so pausing twice within a second
            // restarts the one-second wait.
            ForegroundMonitor.this.handler.postDelayed(ForegroundMonitor.this.delayedCheck, 1000L);
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onTrimMemory(int level) {
            if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                ForegroundMonitor.this.foregroundPending.set(true);
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onLowMemory() {
        }
    }
}
