/*
 * Reports whether any of three system build properties is set, reading them through
 * BuildProperties and logging each value it finds.
 */
package com.alritra.libs.tools;

import com.alritra.framework.util.Log;

import java.io.IOException;

/**
 * @className MIUIUtils
 * @title MIUIUtils 工具类
 *
 */
public class MIUIUtils {

    private static final String TAG = MIUIUtils.class.getSimpleName();
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";


    /**
     * @TITLE isMIUI 是否小米
     */
    public static boolean isMIUI() {
        boolean isMIUI = false;
        try {
            final BuildProperties prop = BuildProperties.newInstance();
            // A null default means an absent key comes back as null, and the later test relies on
            // that.
            String miuiVersionCode = prop.getProperty(KEY_MIUI_VERSION_CODE,
                    null);
            if (miuiVersionCode != null) {
                Log.d(TAG, "MIUI VERSION CODE:" + miuiVersionCode);
            }
            String miuiVersionName = prop.getProperty(KEY_MIUI_VERSION_NAME,
                    null);
            if (miuiVersionName != null) {
                Log.d(TAG, "MIUI VERSION NAME:" + miuiVersionName);
            }
            String miuiInternalStorage = prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null);
            if (miuiInternalStorage != null) {
                Log.d(TAG, "KEY_MIUI_INTERNAL_STORAGE:" + miuiInternalStorage);
            }
            // One present property is enough; for example, only the internal-storage key being set
            // still yields true.
            if (miuiVersionCode != null || miuiVersionName != null || miuiInternalStorage != null) {
                isMIUI = true;
            }
        } catch (final IOException e) {

        }

        // An IOException from loading or reading the properties is swallowed, so the method then
        // returns false.
        return isMIUI;
    }
}
