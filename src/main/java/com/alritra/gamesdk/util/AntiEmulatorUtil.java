package com.alritra.gamesdk.util;

import android.app.Activity;
import android.os.Build;

/**
 * Tells whether the game runs on an emulator (from the build's marks); it only notes it.
 */
public class AntiEmulatorUtil {
    private static final AntiEmulatorUtil ins = new AntiEmulatorUtil();
    private boolean emulator;

    public static AntiEmulatorUtil getInstance() {
        return ins;
    }

    public void init(Activity act) {
        // Any single matching mark counts as an emulator. The result is only stored and logged
        // here.
        emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
        SDKLog.i("emulator: " + emulator);
    }
}
