/*
 * Application subclass that forwards configuration changes, base-context attachment and creation
 * to the SDKAPI singleton. It also keeps a process-wide low-memory flag. This class only ever sets
 * the flag to true, so once a low-memory or qualifying trim callback arrives, isLowMemory keeps
 * returning true.
 */
package com.alritra.main;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.gamesdk.api.SDKAPI;

/**
 * @className AppContext
 * @title AppContext 应用上下文
 *
 */
public class AppContext extends Application {

    private static String TAG = AppContext.class.getSimpleName();
    private static AppContext appIns = null;
    private static boolean isLowMemory_ = false;

    /*
     * ------------------------------------------------------------------
     * @TITLE onConfigurationChanged 配置变化回调
     * @param newConfig
     * ------------------------------------------------------------------
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKAPI.getIns().onConfigurationChanged(newConfig);
    }

    /*
     * ------------------------------------------------------------------
     * @TITLE attachBaseContext 附加上下文
     * @param base
     * @see android.content.ContextWrapper#attachBaseContext(android.content.Context)
     * ------------------------------------------------------------------
     */
    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        // Android calls attachBaseContext before onCreate, so the SDK receives the base context
        // before the native libraries below are loaded.
        SDKAPI.getIns().onAttachBaseContext(base, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both libraries load before SDKAPI.onApplicationCreate. A missing library throws
        // UnsatisfiedLinkError and aborts creation.
        System.loadLibrary("ProtocolEncode");
        System.loadLibrary("ftcode");
        SDKAPI.getIns().onApplicationCreate(this);
    }

    @Override
    public void onLowMemory() {
        isLowMemory_ = true;
    }

    @Override
    public void onTrimMemory(final int level) {
        // Levels from TRIM_MEMORY_RUNNING_LOW upward, except UI_HIDDEN (merely leaving the
        // foreground), set the flag.
        if (level >= TRIM_MEMORY_RUNNING_LOW && level != TRIM_MEMORY_UI_HIDDEN) {
            // For example, RUNNING_CRITICAL (15) or BACKGROUND (40) set the flag, while
            // RUNNING_MODERATE (5) and UI_HIDDEN (20) do not.
            isLowMemory_ = true;
        }
    }

    public static boolean isLowMemory() {
        return isLowMemory_;
    }
}
