/*
 * Collects device, app and network facts for requests. buildDeviceInfo puts the package version,
 * build and locale data, screen size, network class and SIM operator codes into a JsonMap under
 * fixed key names. getNetworkType reduces the active connection to a small code, and getAndroidId
 * returns a device id with a random fallback.
 */
package com.cmcm.game.core.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public final class JsonUtil {
    static JSONObject buildDeviceInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            // Failing to find the app's own package is rethrown as an unchecked RuntimeException.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String packageName = context.getPackageName();
        String versionCode = String.valueOf(packageInfo.versionCode);
        String versionName = packageInfo.versionName;
        // sdk_version is fixed at 20 and platform at 1, whatever the device.
        String sdkVersion = String.valueOf(20);
        String model = Build.BRAND + " " + Build.MODEL;
        String platform = "1";
        // For example, release 9 on API level 28 gives 9 (28).
        String platformVersion = Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
        String lang = Locale.getDefault().toString();
        // This is the raw setting with no fallback, unlike getAndroidId.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String installId = InstallationId.getInstallationId(context);
        String display = getScreenSize(context);
        String networkType = String.valueOf(getNetworkType(context));
        String mcc = "000";
        String mnc = "00";
        String simOperator = telephonyManager.getSimOperator();
        // The operator code splits after the third character, so 12345 gives mcc 123 and mnc 45. A
        // null or shorter value keeps 000 and 00.
        if (simOperator != null && simOperator.length() >= 3) {
            mcc = simOperator.substring(0, 3);
            mnc = simOperator.substring(3);
        }
        JsonMap json = new JsonMap();
        json.putSafe("game_id", AppConfig.getGameId());
        json.putSafe("channel_id", AppConfig.getChannelId());
        json.putSafe("game_package_name", packageName);
        json.putSafe("game_version_code", versionCode);
        json.putSafe("game_version_name", versionName);
        json.putSafe("sdk_version", sdkVersion);
        json.putSafe("model", model);
        json.putSafe("platform", platform);
        json.putSafe("platform_version", platformVersion);
        json.putSafe("lang", lang);
        json.putSafe("device_id", androidId);
        json.putSafe("install_id", installId);
        json.putSafe("display", display);
        json.putSafe("network_type", networkType);
        json.putSafe("mcc", mcc);
        json.putSafe("mnc", mnc);
        return json;
    }

    private static String getScreenSize(Context context) {
        WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowMgr.getDefaultDisplay().getMetrics(dm);
        // For example, a default display of 1080 by 1920 pixels yields 1080*1920.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    // 1 = wifi, 2/3/4 = 2G/3G/4G mobile, 5 = none or unknown
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = NetworkUtil.getConnectivityManager(context);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isConnected()) {
            return 5;
        }
        int activeNetType = activeNetInfo.getType();
        int result = 5;
        if (activeNetType == ConnectivityManager.TYPE_WIFI) {
            result = 1;
        } else if (activeNetType == ConnectivityManager.TYPE_MOBILE) {
            // The case labels are TelephonyManager network-type codes. A mobile link whose code is
            // not listed, including 0, keeps 5, as does any active type other than wifi or mobile.
            switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                case 16:
                    result = 2;
                    break;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                case 17:
                    result = 3;
                    break;
                case 13:
                case 18:
                    result = 4;
                    break;
            }
        }
        return result;
    }

    /**
     * An empty value, or one fixed value, is replaced by a fresh random UUID on each call. Nothing
     * here stores it, so a stable id depends on the caller saving it, as
     * PreferenceStore.migrateDeviceInfo does.
     */
    static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
            return UUID.randomUUID().toString();
        }
        return androidId;
    }
}
