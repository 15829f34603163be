/*
 * Static bridge between the game layer and Android services. Its Java methods reach files, SMS,
 * alerts, vibration, the clipboard, local notifications, package checks and the SDK manager, and
 * the native methods declared here carry events and results into native code. Every member depends
 * on the shared context_, which setContext must store before init. Many methods cast context_ to
 * Cocos2dxActivity or GameActivity, so it has to be the running game activity. UI work is posted
 * with runOnUiThread, and three getters block their caller until a UI-thread task fills a static
 * result field. The scheme Uri, boot parameters, foreground time and loaded flag are kept in
 * static fields through simple setters.
 */
package com.alritra.main;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Vibrator;

import com.alritra.framework.util.Alert;
import com.alritra.framework.util.FileManager;
import com.alritra.framework.util.Log;
import com.alritra.framework.util.SendSMS;
import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.TYNotificationManager;
import com.alritra.framework.util.Validator;
import com.alritra.libs.sdk.JsonWrapper;
import com.alritra.libs.sdk.SDKDelegate;
import com.alritra.libs.sdk.SDKManager;
import com.alritra.libs.sdk.SDKResponseCallback;
import com.alritra.libs.statistic.UMengStatistic;

import java.io.File;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * App框架助手类
 *
 */
@SuppressLint("NewApi")
public class FrameworkHelper {

    private static String TAG = FrameworkHelper.class.getSimpleName();

    /**
     * Result slots for hasLocalAccount, getLastLoginType and getTypeName. The UI-thread task
     * writes each slot before notify, and the waiting caller reads it once wait returns.
     */
    private static boolean _hasLocalAccount;
    private static String _lastLoginType;
    private static String _typeName;

    private static Context context_ = null;

    /**
     * Milliseconds since the epoch at the last setIsForeGround(true). Zero means unmarked, and
     * isForeGround treats zero as not in the foreground.
     */
    private static long activeTime_ = 0;
    private static boolean isFrameworkLoaded_ = false;
    /**
     * Starts true, and init sets it true again; setIsGameForeGround changes it.
     */
    private static boolean isGameForeGround_ = true;
    private static Uri uri_ = null;
    private static String appBootParams_;

    /**
     * Must run before init and before any other method here, since they all read context_.
     */
    public static void setContext(final Context context) {
        context_ = context;
    }

    /**
     * Each framework singleton gets context_ before it is used. SystemInfo in particular needs its
     * context before gatherInfo reads device data. The SDK pieces are set up after the utilities.
     * If setContext was never called, every one of these receives null.
     */
    public static void init() {
        UMengStatistic.init(context_);
        FileManager.getInstance().setContext(context_);
        SendSMS.getInstance().setContext(context_);
        Alert.getInstance().setContext(context_);
        SystemInfo.getInstance().setContext(context_);
        SystemInfo.getInstance().gatherInfo();
        TYNotificationManager.getInstance().setContext(context_);

        setIsGameForeGround(true);
        SDKManager.init();
        SDKDelegate.init(context_);

        SDKResponseCallback.init(context_);
    }

    public static boolean isFrameworkLoaded() {
        return isFrameworkLoaded_;
    }

    public static void enableFrameworkLoaded() {
        isFrameworkLoaded_ = true;
    }

    public static boolean getIsGameForeGround() {
        return isGameForeGround_;
    }

    /**
     * Returns the value it stored, so a caller can set and test the state in one expression.
     */
    public static boolean setIsGameForeGround(final boolean state) {
        isGameForeGround_ = state;
        return state;
    }

    public static boolean canSendSMS() {
        return SendSMS.getInstance().canSendSMS();
    }

    public static void sendSMS(final String msBody, final String recipients) {
        // The cast fails with ClassCastException unless context_ is a Cocos2dxActivity. The SMS is
        // sent later on the UI thread, and this method returns at once.
        final Cocos2dxActivity activity = (Cocos2dxActivity) context_;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SendSMS.getInstance().sendSMS(msBody, recipients);
            }
        });
    }

    public static void showAlert(final String titles, final String content,
                                 final String button0, final String button1, final String button2) {

        // Like sendSMS, the dialog is shown on the UI thread and the call returns before it
        // appears.
        final Cocos2dxActivity activity = (Cocos2dxActivity) context_;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Alert.getInstance().showAlert(titles, content, button0, button1,
                        button2);
            }
        });
    }

    public static String readFromResource(final String path) {
        return FileManager.getInstance().readFileFromAssets(path);
    }

    public static String getWritablePath(final boolean isFromSdcard) {
        return FileManager.getInstance().getWritablePath(isFromSdcard);
    }

    // 获取文件所在目录可用容量
    public static double getAvailableCapacity(final boolean isFromSdcard) {
        return FileManager.getInstance().getAvailableCapacity(isFromSdcard);
    }

    public static boolean createDir(final String dir) {
        return FileManager.getInstance().createDir(dir);
    }

    public static boolean createFile(final String path) {
        return FileManager.getInstance().createFile(path);
    }

    public static boolean deleteFile(final String fileName) {
        return FileManager.getInstance().deleteFile(fileName);
    }

    public static String[] listSubFiles(final String path) {
        return FileManager.getInstance().listSubFiles(path);
    }

    public static void installAPK(final String apkPath) {
        // Parses the archive without installing it. If the file cannot be parsed, packageInfo is
        // null and nothing happens.
        final PackageInfo packageInfo = context_.getPackageManager().getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            final String packageName = packageInfo.packageName;
            final int versionCode = packageInfo.versionCode;
            Log.d(TAG, "apk install package name: " + packageName);
            Log.d(TAG, "apk install version code: " + versionCode);

            final String curPackageName = context_.getPackageName();
            try {
                // Applies only to an archive for this same app: the MD5 of the installed sourceDir
                // is compared with the downloaded file. Identical digests mean the download adds
                // nothing, so it is deleted instead of installed.
                if (packageName.equals(curPackageName)) {
                    final String oldAPKPath = context_.getPackageManager()
                            .getApplicationInfo(curPackageName, 0).sourceDir;
                    Log.d(TAG, "old apk path: " + oldAPKPath);

                    final String oldMD5 = FileManager.getInstance().getFileMD5(
                            new File(oldAPKPath));
                    final String newMD5 = FileManager.getInstance().getFileMD5(
                            new File(apkPath));
                    if (Validator.isValidString(newMD5) && oldMD5.equalsIgnoreCase(newMD5)) {
                        Log.d(TAG,
                                "old apk's md5 is equal with new apk's md5, del new apk file...");
                        FileManager.getInstance().deleteFile(apkPath);
                        return;
                    }
                }

                Log.d(TAG, "install new apk....");
                // Other packages, or this app with a different or unreadable digest, go to the
                // system installer through ACTION_VIEW with the APK MIME type. startActivity
                // returns immediately, and the install continues in the installer's UI.
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                        "application/vnd.android.package-archive");
                context_.startActivity(intent);
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static native void onPatchAndInstallAPK(final String oldApkPath,
                                                   final String patchPath, final String newApkMd5);

    public static void patchAndInstallAPK(final String patchPath, final String newAPKMD5) {

        Log.d(TAG, "patch file: " + patchPath);
        Log.d(TAG, "merge apk md5: " + newAPKMD5);

        // The checks run in order: patch path non-empty, patch file exists, MD5 non-empty. The
        // first failure logs and returns. Only then is the installed APK path looked up and passed
        // with the other two values to native onPatchAndInstallAPK.
        if (!Validator.isValidString(patchPath)) {
            Log.e(TAG, "patch file is empty!!!");
            return;
        }

        final File patchFile = new File(patchPath);
        if (!patchFile.exists()) {
            Log.e(TAG, "patch file not exist!!!");
            return;
        }

        if (!Validator.isValidString(newAPKMD5)) {
            Log.e(TAG, "md5 is empty!!!");
            return;
        }

        final String packageName = context_.getPackageName();
        String oldApkPath;
        try {
            oldApkPath = context_.getPackageManager()
                    .getApplicationInfo(packageName, 0).sourceDir;
            Log.d(TAG, "oldApkPath: " + oldApkPath);
            onPatchAndInstallAPK(oldApkPath, patchPath, newAPKMD5); // C++调用
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 返回所有静态系统信息
    public static String gatherStaticSysInfo() {
        return SystemInfo.getInstance().getAllStaticInfo();
    }

    // 返回所有实时动态系统信息
    public static String gatherRealTimeSysInfo() {
        return SystemInfo.getInstance().getRealTimeDynamicInfo();
    }

    public static void vibrate(final String pattern, final int repeat) {
        // Durations are space-separated milliseconds; for example, "0 200 100 300" becomes {0,
        // 200, 100, 300}, meaning wait 0, buzz 200, pause 100, buzz 300. An empty part, such as
        // one from two spaces, makes Long.parseLong throw NumberFormatException to the caller.
        final String[] parts = pattern.split(" ");
        final long[] convertedPattern = new long[parts.length];
        for (int i = 0; i < parts.length; ++i) {
            convertedPattern[i] = Long.parseLong(parts[i]);
        }

        final Vibrator vibrator = (Vibrator) context_.getSystemService(Context.VIBRATOR_SERVICE);
        // Per the Android Vibrator API, repeat is the pattern index to loop from, and -1 plays the
        // pattern once.
        vibrator.vibrate(convertedPattern, repeat);
    }

    public static void cancelVibrate() {
        final Vibrator vibrator = (Vibrator) context_.getSystemService(Context.VIBRATOR_SERVICE);
        // Stops any running pattern, including one that vibrate started looping with repeat of 0
        // or more.
        vibrator.cancel();
    }

    /**
     * These bodies live in native code; each one carries an event or result from the Java side
     * into it.
     */
    public static native void onMemoryWarning(); // C++调用
    public static native void onInitSystemInfo(String staticInfo, String realTimeInfo); // C++调用

    public static native void onSendSMSResult(int errorCode, long smsID); // C++调用

    public static native void onClickedAlertButton(int index); // C++调用

    public static native void onNetworkStateChanged(boolean isOn, boolean isWIFI); // C++调用

    public static native void onHandleLocalNotification(final String packageName); // C++调用

    public static native void onHandleRemoteNotification(final String title,
                                                         final String body, final String customVal, final int openMode); // C++调用


    /**
     * 显示调用浏览器下载App
     *
     * @param url
     */
    @SuppressWarnings("deprecation")
    public static void downLoadAppByBrowser(final String url) {
        // An invalid URL does nothing. FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task.
        // Any exception, such as ActivityNotFoundException when no app can open the URL, is
        // printed and swallowed.
        if (Validator.isValidString(url)) {
            try {
                Log.d("FrameworkHelper", "DownApp " + url);
                // 调用浏览器，蛮力下载
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context_.startActivity(intent);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void changeViewMode(final int orientation) {
        // The GameActivity cast needs the game activity as context_. The mode change itself is
        // posted to the UI thread.
        final GameActivity activity = (GameActivity) context_;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.changeViewMode(orientation);
            }
        });
    }

    public static native void onChangeViewMode(int orientation); // C++调用

    public static void pickAndResavePhoto(final String dirPath) {
        // Unlike changeViewMode, pickAndResavePhoto and openCamera call the activity directly on
        // the caller's thread.
        final GameActivity activity = (GameActivity) context_;
        activity.pickAndResavePhoto(dirPath);
    }

    public static native void onFinishPickResave(boolean isOK, String path); // C++调用

    public static void openCamera(final String filePath) {
        final GameActivity activity = (GameActivity) context_;
        activity.openCamera(filePath);
    }

    public static native void onFinishOpenCamera(boolean isOK, String path); // C++调用

    public static native void onSDKCallJSFunction(String jsonStr);// c++调用，发送JS回调函数参数

    public static void callSDKFunction(final String dataStr) {
        // dataStr is passed unchanged to SDKManager on the UI thread, and this call returns before
        // that work runs.
        final Cocos2dxActivity act = (Cocos2dxActivity) context_;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKManager.callSDKFunction(dataStr);
            }
        });
    }
    
    /**
     * Runs synchronously on the caller's thread, with no UI-thread hop.
     */
    public static String callNicaiEncode(String content) {
    	return SDKManager.callNicaiEncode(content);
    }

    /**
     * The clipboard is read on the UI thread, so the text reaches native code later through
     * onFinishGetDataFromClipboard rather than as a return value.
     */
    public static void getDataFromClipboard() {
        final Cocos2dxActivity activity = (Cocos2dxActivity) context_;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first clip item is read. With an empty clipboard, or a first item
                // without text, no callback is made at all.
                final ClipboardManager clipboardManager = (ClipboardManager) context_
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                final ClipData data = clipboardManager.getPrimaryClip();
                if (data != null && data.getItemCount() > 0 && data.getItemAt(0).getText() != null) {
                    final String text = data.getItemAt(0).getText().toString();
                    onFinishGetDataFromClipboard(text);
                }
            }
        });
    }

    public static native void onFinishGetDataFromClipboard(String text);

    public static native void onFinishGetDataFromScheme(String text);

    /**
     * Stores the Uri for getDataFromSchemeUrl; a later call replaces the earlier Uri.
     */
    public static void setSchemeData(final Uri uri) {
        uri_ = uri;
    }

    public static void setBootParams(final String param) {
        appBootParams_ = param;
    }

    /**
     * Reports the stored Uri's full string to native onFinishGetDataFromScheme. It reports an
     * empty string when no Uri was set or null was stored.
     */
    public static void getDataFromSchemeUrl(final String url, final String key) {
        if (uri_ != null) {
            onFinishGetDataFromScheme(uri_.toString());
        } else {
            onFinishGetDataFromScheme("");
        }
    }

    public static void setUserCustomAvatar() {
        final GameActivity activity = (GameActivity) context_;
        activity.setUserCustomAvatar();
    }

    public static void postLifePic() {
        final GameActivity activity = (GameActivity) context_;
        activity.postLifePic();
    }

    //打开第三方应用
    public static void openThirdApp(final String packageName, final String scheme,
                                    final int appCode) {
        if (context_ == null) {
            return;
        }
        if (Validator.isValidString(packageName)) {
            // An invalid package name does nothing. Any exception from looking up or starting the
            // launch intent is printed and swallowed.
            try {
                //判断是否安装第三方应用，打开
                final Intent intent = context_.getPackageManager()
                        .getLaunchIntentForPackage(packageName);
                context_.startActivity(intent);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    //判断第三方应用是否安装，回调JS
    public static void thirdAppInstallOrNot(final String packageName, final String scheme,
                                            final int appCode) {
        if (context_ == null) {
            return;
        }

        if (Validator.isValidString(packageName)) {
            boolean isInstalled = false;

            // Scans every installed package and stops at the first case-insensitive match, so
            // "Com.Example" matches "com.example".
            final List<PackageInfo> pInfo = context_.getPackageManager()
                    .getInstalledPackages(0);
            for (int n = 0; n < pInfo.size(); n++) {
                final String pn = pInfo.get(n).packageName;
                if (packageName.equalsIgnoreCase(pn)) {
                    isInstalled = true;
                    break;
                }
            }

            // The result goes back as a third_app_install_ret JSON command with packageName,
            // scheme, appCode and installed, through SDKResponseCallback.onCallJSFunction. Nothing
            // is sent when the name is invalid.
            try {
                final JsonWrapper jsonWrapper = new JsonWrapper();
                jsonWrapper
                        .setCmd(SDKResponseCallback.SDKResponseType.third_app_install_ret);
                jsonWrapper.set("packageName", packageName);
                jsonWrapper.set("scheme", scheme);
                jsonWrapper.set("appCode", appCode);

                jsonWrapper.set("installed", isInstalled);
                SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //隐藏闪屏view
    public static void hideSplashView() {
        // Like setUserCustomAvatar and postLifePic, this calls GameActivity directly on the
        // caller's thread.
        final GameActivity activity = (GameActivity) context_;
        activity.hideSplashView();
    }

    /**
     * 推送本地通知
     *
     * @param packageName
     * @param content     通知内容
     * @param doAfterTime 在多长时间后执行
     */
    public static void pushLocalNotification(final String packageName, final String content,
                                             final double doAfterTime) {
        TYNotificationManager.getInstance().pushLocalNotification(packageName, content, doAfterTime);
    }

    /**
     * 在规定时间发送本地通知, 到时间自动执行
     *
     * @param packageName
     * @param content
     * @param hour
     * @param minute
     */
    public static void pushLocalNotificationsAtRegularTime(final String packageName,
                                                           final String content, final double hour, final double minute) {
        TYNotificationManager.getInstance().pushLocalNotificationsAtRegularTime(packageName, content, hour, minute);
    }

    /**
     * 取消本地通知
     *
     * @param packageName
     */
    public static void cancelLocalNotification(final String packageName) {
        TYNotificationManager.getInstance().cancelLocalNotification(packageName);
    }

    /**
     * 覆盖本地通知
     *
     * @param packageName
     * @param content
     * @param doAfterTime
     */
    public static void resetLocalNotification(final String packageName, final String content,
                                              final double doAfterTime) {
        TYNotificationManager.getInstance().resetLocalNotification(packageName, content, doAfterTime);
    }


    /**
     * 取消所有的本地通知
     */
    public static void cancelAllLocalNotifications() {
        TYNotificationManager.getInstance().cancelAllLocalNotifications();
    }

    /**
     * True only after more than 2000 ms have passed since setIsForeGround(true). Marked at time t,
     * a call at t+1500 returns false and one at t+2500 returns true. After setIsForeGround(false),
     * or without a context, it returns false.
     */
    public static boolean isForeGround() {
        if (context_ == null || activeTime_ == 0) {
            return false;
        } else {
            return System.currentTimeMillis() - activeTime_ > 1000 * 2;
        }
    }

    public static void setIsForeGround(final boolean isForeGround) {
        if (isForeGround) {
            activeTime_ = System.currentTimeMillis();
        } else {
            activeTime_ = 0;
        }
    }

    /**
     * Both archives must exist in assets to get the game resources path; if either is absent, the
     * result is an empty string.
     */
    public static String getResourcesSearchPath() {
        if (FileManager.getInstance().isAssetsFileExist(context_, "libtuyoogame.so.7z")
                && FileManager.getInstance().isAssetsFileExist(context_, "resources.7z")) {
            return FileManager.getInstance().getGameResourcesPath(context_);
        }
        return "";
    }

    /**
     * Exact, case-sensitive match, unlike thirdAppInstallOrNot. A null packageName never matches,
     * so the result is false.
     */
    public static boolean isInstalled(final String packageName) {
        boolean hasInstalled = false;

        final List<PackageInfo> list = context_.getPackageManager().getInstalledPackages(0);
        for (final PackageInfo p : list) {
            if (packageName != null && packageName.equals(p.packageName)) {
                hasInstalled = true;
                break;
            }
        }

        return hasInstalled;
    }

    /**
     * Checks the fixed package name in wxappName through isInstalled.
     */
    public static boolean isWXAppInstalled() {
        final String wxappName = "com.tencent.mm";
        return isInstalled(wxappName);
    }

    public static String getLoginTypes() {
        // Login types keep their list order in the JSON array; an empty list gives "[]".
        final List<String> list = SDKManager.getLoginTypes();
        final JSONArray json = new JSONArray();
        for (final String loginType : list) {
            json.put(loginType);
        }
        return json.toString();
    }

    /**
     * Runs SDKManager.getLastLoginType on the UI thread and blocks the caller until the result is
     * in _lastLoginType. Call it from another thread: on the UI thread, runOnUiThread runs the
     * task inline, its notify fires before wait, and wait does not return.
     */
    public static String getLastLoginType() {
        final Cocos2dxActivity activity = (Cocos2dxActivity) context_;
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                _lastLoginType = SDKManager.getLastLoginType();
                synchronized (this) {
                    this.notify();
                }
            }
        };

        // The caller holds task's monitor before posting it. The UI-thread run therefore blocks on
        // synchronized(this) until wait releases the monitor, so notify cannot fire before wait
        // and be lost.
        synchronized (task) {
            activity.runOnUiThread(task);
            try {
                // If the wait is interrupted, the trace is printed and the field's current value,
                // possibly left over from an earlier call, is returned.
                task.wait();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        return _lastLoginType;
    }

    /**
     * Uses the same blocking hand-off as getLastLoginType, with the same thread rule, and delivers
     * the result through _hasLocalAccount.
     */
    public static boolean hasLocalAccount() {
        final Cocos2dxActivity activity = (Cocos2dxActivity) context_;
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                _hasLocalAccount = SDKManager.hasLocalAccount();
                synchronized (this) {
                    this.notify();
                }
            }
        };

        synchronized (task) {
            activity.runOnUiThread(task);
            try {
                task.wait();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        return _hasLocalAccount;
    }

    /**
     * Uses the same blocking hand-off as getLastLoginType, passing type to the UI-thread task and
     * returning the result through _typeName.
     */
    public static String getTypeName(final String type) {
        final Cocos2dxActivity activity = (Cocos2dxActivity) context_;
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                _typeName = SDKManager.getTypeName(type);
                synchronized (this) {
                    this.notify();
                }
            }
        };

        synchronized (task) {
            activity.runOnUiThread(task);
            try {
                task.wait();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        return _typeName;
    }

    public static native void onSetSchemeInfoByKey(String key, String procdata);

    /**
     * Returns whatever setBootParams last stored, or null if it was never called.
     */
    public static String getAppBootParams() {
        return appBootParams_;
    }
}
