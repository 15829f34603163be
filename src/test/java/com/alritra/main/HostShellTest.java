/*
 * Plays the host shell's jobs from three sides. The game calls FrameworkHelper's static methods;
 * the player acts through Robolectric with taps, results from other apps and the clipboard; and
 * Android sends broadcasts, alarms and configuration changes. Each test launches GameActivity
 * after Game.prepare, then reads back what the shell told the game from ShadowFrameworkHelper's
 * recorded callbacks, either as first arguments through got or as whole calls through calls. Work
 * the shell posts to the main looper shows only after idle runs it, so most checks come after an
 * idle. Other apps are made present with handler, which registers an activity that answers an
 * intent.
 */
package com.alritra.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.notify.TyNotifyReceiver;
import com.alritra.gamesdk.push.TYPushManager;
import com.cmcm.game.core.internal.Sdk;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stand.in.ShadowAlriTraUtil;
import stand.in.ShadowFrameworkHelper;

/** The host shell's jobs, played from the game's, the player's and Android's side. */
@RunWith(RobolectricTestRunner.class)
public class HostShellTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Game.prepare();
    }

    private ActivityController<GameActivity> launch(Intent intent) {
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    /**
     * The first argument of each recorded callback with this name, in call order, which is how the
     * tests read it.
     */
    private static List<Object> got(String name) {
        return ShadowFrameworkHelper.firstArgs(name);
    }

    private static List<ShadowFrameworkHelper.Callback> calls(String name) {
        // Whole callbacks with this name, kept in recorded order; their toString gives the name
        // followed by the argument list.
        List<ShadowFrameworkHelper.Callback> found = new ArrayList<ShadowFrameworkHelper.Callback>();
        for (ShadowFrameworkHelper.Callback cb : ShadowFrameworkHelper.callbacks()) {
            if (cb.name.equals(name)) {
                found.add(cb);
            }
        }
        return found;
    }

    private static void idle(long millis) {
        // Runs the main looper tasks due within millis of simulated time; idle(0) runs only what
        // is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** An app on the device that answers this intent. */
    private void handler(Intent intent, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        // Without a ResolveInfo the package manager resolves nothing for the intent, which is how
        // the tests check what the shell does when no app can answer.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    // life cycle to the SDK, wake lock, foreground flags, analytics; scheme and boot params
    @Test
    public void lifeCycleSchemeAndBootParams() throws Exception {
        List<String> events = new ArrayList<String>();
        for (String t : new String[]{"START", "RESUME", "PAUSE", "STOP", "RESTART", "DESTROY", "NEW_INTENT"}) {
            // One subscriber per activity event, each adding its own suffix, so the list shows the
            // order in which the activity reports them.
            EventBus.subscribe("ACTIVITY_" + t, (EventHandler<Object>) d -> events.add(t));
        }
        // The scheme URL comes from the intent's data and the boot params from its "tuyoofishcmd"
        // extra.
        Intent start = new Intent(Intent.ACTION_VIEW, Uri.parse("tuyoofish://room?id=7")).putExtra("tuyoofishcmd", "join:7");
        ActivityController<GameActivity> c = launch(start);
        assertEquals(Arrays.asList("START", "RESUME"), events);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals("resume", MobclickAgent.records.get(MobclickAgent.records.size() - 1));
        // Right after launch the shell does not yet report the foreground; after 3 more seconds of
        // system clock it does.
        assertFalse(FrameworkHelper.isForeGround());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        assertTrue(FrameworkHelper.isForeGround());
        // Asking for the scheme data answers through onFinishGetDataFromScheme with the launch
        // URL.
        FrameworkHelper.getDataFromSchemeUrl(null, null);
        assertEquals(Arrays.asList((Object) "tuyoofish://room?id=7"), got("onFinishGetDataFromScheme"));
        assertEquals("join:7", FrameworkHelper.getAppBootParams());

        // Stopping releases the wake lock and clears both foreground flags.
        c.pause().stop();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(FrameworkHelper.isForeGround());
        assertFalse(FrameworkHelper.getIsGameForeGround());
        // After a new, empty intent, the scheme answer (the second one recorded) is "", and the
        // boot params are null.
        c.restart().resume().newIntent(new Intent());
        FrameworkHelper.getDataFromSchemeUrl(null, null);
        assertEquals("", got("onFinishGetDataFromScheme").get(1));
        assertNull(FrameworkHelper.getAppBootParams());
        c.pause().stop().destroy();
        // Restart emits RESTART followed by a fresh START and RESUME, and only then NEW_INTENT.
        assertEquals(Arrays.asList("START", "RESUME", "PAUSE", "STOP", "RESTART", "START", "RESUME", "NEW_INTENT",
                "PAUSE", "STOP", "DESTROY"), events);
    }

    // only orientation changes the game asked for are reported, in the game's encoding
    @Test
    public void changeViewMode() {
        ActivityController<GameActivity> c = launch(new Intent());
        // Mode 1 asks for portrait and mode 2 for landscape.
        FrameworkHelper.changeViewMode(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, c.get().getRequestedOrientation());
        Configuration portrait = new Configuration(c.get().getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        // Each request is followed by a configuration change, and the idle lets the shell handle
        // it.
        c.configurationChange(portrait);
        idle(200);
        FrameworkHelper.changeViewMode(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, c.get().getRequestedOrientation());
        c.configurationChange(new Configuration(portrait));
        idle(200);
        // A third portrait change with no new request adds nothing. The reports are 0 and then 1,
        // one for each of the two requests.
        c.configurationChange(new Configuration(portrait));
        idle(200);
        assertEquals(Arrays.asList((Object) 0, 1), got("onChangeViewMode"));
    }

    // system info (battery broadcast, network, carrier); SMS needs a known carrier
    @Test
    public void systemInfoAndSms() throws Exception {
        launch(new Intent());
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty SIM operator gives carrierType 0 and no SMS; "46000" gives 1 and allows SMS.
        shadowOf(tm).setSimOperator("");
        assertEquals(0, new JSONObject(FrameworkHelper.gatherStaticSysInfo()).getInt("carrierType"));
        assertFalse(FrameworkHelper.canSendSMS());
        shadowOf(tm).setSimOperator("46000");
        JSONObject info = new JSONObject(FrameworkHelper.gatherStaticSysInfo());
        assertEquals(1, info.getInt("carrierType"));
        assertFalse(info.getBoolean("hasAlritraDB"));
        assertFalse(info.getBoolean("isMIUI"));
        assertTrue(FrameworkHelper.canSendSMS());

        // Level 45 on a scale of 50 is reported as 45 / 50 × 100 = 90.0 once the broadcast has
        // been handled.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        idle(0);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the real-time info reports isNetworkConnected as false.
        shadowOf(cm).setActiveNetworkInfo(null);
        JSONObject now = new JSONObject(FrameworkHelper.gatherRealTimeSysInfo());
        assertEquals(90.0, now.getDouble("batteryLevel"), 0.01);
        assertFalse(now.getBoolean("isNetworkConnected"));

        FrameworkHelper.sendSMS("来一起捕鱼", "10086");
        // The SMS goes out as an ACTION_SENDTO intent to "smsto:" plus the number, with the text
        // in "sms_body".
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("来一起捕鱼", sms.getStringExtra("sms_body"));
    }

    // files: game resources win over assets, a missing file reads as ""; dirs, files, listing
    @Test
    public void files() throws Exception {
        launch(new Intent());
        // The frame config is read from the app's assets, and a path with no file reads as "".
        assertTrue(FrameworkHelper.readFromResource("src/frame.json").contains("gameConfigPath"));
        assertEquals("", FrameworkHelper.readFromResource("src/none.json"));
        File own = new File(app.getFilesDir(), "alritra/resources/src/frame.json");
        own.getParentFile().mkdirs();
        // A file at the same relative path under filesDir/alritra/resources is read in place of
        // the asset.
        Files.write(own.toPath(), "{\"patched\":1}".getBytes("UTF-8"));
        assertEquals("{\"patched\":1}", FrameworkHelper.readFromResource("src/frame.json"));
        assertEquals("", FrameworkHelper.getResourcesSearchPath());
        // The writable path for false is the cache directory.
        assertEquals(app.getCacheDir().getAbsolutePath(), FrameworkHelper.getWritablePath(false));
        assertTrue(FrameworkHelper.getAvailableCapacity(false) >= 0);

        String dir = FrameworkHelper.getWritablePath(false) + "/maps";
        // createDir and createFile answer false when the target already exists.
        assertTrue(FrameworkHelper.createDir(dir));
        assertFalse(FrameworkHelper.createDir(dir));
        assertTrue(FrameworkHelper.createFile(dir + "/a.txt"));
        assertFalse(FrameworkHelper.createFile(dir + "/a.txt"));
        assertArrayEquals(new String[]{"a.txt"}, FrameworkHelper.listSubFiles(dir));
        // The directory is deleted with its file still in it; deleting it again answers false.
        assertTrue(FrameworkHelper.deleteFile(dir));
        assertFalse(FrameworkHelper.deleteFile(dir));
    }

    // the player's tap on a button reaches the game; a later alert, on the recreated activity,
    // shows only its own buttons
    @Test
    public void alert() {
        ActivityController<GameActivity> c = launch(new Intent());
        // An empty title falls back to "提示", and with an empty third argument the positive button
        // still shows "确定"; the fourth argument labels the neutral button.
        FrameworkHelper.showAlert("", "网络断开", "", "重试", "");
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(first).getTitle().toString());
        assertEquals("确定", first.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Tapping the neutral button reports 1 to the game once the main looper runs.
        first.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertEquals(Arrays.asList((Object) 1), got("onClickedAlertButton"));
        // The second alert is built on the recreated activity, and its empty neutral text leaves
        // that button hidden.
        c.recreate();
        FrameworkHelper.showAlert("升级", "有新版本", "好", "", "");
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertSame(c.get(), ((ContextWrapper) second.getContext()).getBaseContext());
        assertEquals("升级", shadowOf(second).getTitle().toString());
        assertNotEquals(View.VISIBLE, second.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
    }

    // APK install and patch; vibration; browser download
    @Test
    public void apkVibrationAndBrowser() throws Exception {
        launch(new Intent());
        // A path with no file starts nothing.
        FrameworkHelper.installAPK(app.getCacheDir() + "/none.apk");
        assertNull(shadowOf(app).getNextStartedActivity());
        File same = new File(app.getCacheDir(), "same.apk");
        // A copy identical to the installed APK is deleted. One extra byte at the end makes
        // update.apk differ, and the installer intent checked next is the one for update.apk, with
        // the package-archive type.
        Files.copy(new File(app.getApplicationInfo().sourceDir).toPath(), same.toPath());
        FrameworkHelper.installAPK(same.getPath());
        assertFalse(same.exists());
        File update = new File(app.getCacheDir(), "update.apk");
        Files.copy(new File(app.getApplicationInfo().sourceDir).toPath(), update.toPath());
        Files.write(update.toPath(), new byte[]{0}, java.nio.file.StandardOpenOption.APPEND);
        FrameworkHelper.installAPK(update.getPath());
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Uri.fromFile(update), installer.getData());
        File patch = new File(app.getCacheDir(), "p.patch");
        // The patch reaches the game only when its file exists and the third argument is not
        // empty. The first call has no file and the second an empty argument, so only the third
        // reaches onPatchAndInstallAPK, with the installed APK path, the patch path and "abc".
        FrameworkHelper.patchAndInstallAPK(patch.getPath(), "abc");
        Files.write(patch.toPath(), new byte[]{1});
        FrameworkHelper.patchAndInstallAPK(patch.getPath(), "");
        FrameworkHelper.patchAndInstallAPK(patch.getPath(), "abc");
        List<ShadowFrameworkHelper.Callback> patched = calls("onPatchAndInstallAPK");
        assertEquals(1, patched.size());
        assertEquals(Arrays.asList(app.getApplicationInfo().sourceDir, patch.getPath(), "abc"), patched.get(0).args);

        // The pattern string is split on spaces into durations, so "0 300 200 300" becomes {0,
        // 300, 200, 300}.
        FrameworkHelper.vibrate("0 300 200 300", -1);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[]{0, 300, 200, 300}, shadowOf(vibrator).getPattern());
        FrameworkHelper.cancelVibrate();
        assertTrue(shadowOf(vibrator).isCancelled());

        // An empty URL starts nothing; a non-empty one is opened with ACTION_VIEW.
        FrameworkHelper.downLoadAppByBrowser("");
        assertNull(shadowOf(app).getNextStartedActivity());
        FrameworkHelper.downLoadAppByBrowser("https://dl.example/fish.apk");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://dl.example/fish.apk", browser.getDataString());
    }

    // camera; pick, crop and resave; setUserAvatar: pick, crop, upload to the game server
    @Test
    public void cameraPickResaveAndAvatarUpload() throws Exception {
        Activity a = launch(new Intent()).get();
        File shots = new File(app.getCacheDir(), "shots");
        shots.mkdirs();
        FrameworkHelper.openCamera(shots.getPath());
        // With no app answering ACTION_IMAGE_CAPTURE, openCamera starts nothing.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        handler(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.camera");
        FrameworkHelper.openCamera(shots.getPath());
        Intent shoot = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(shoot, Activity.RESULT_CANCELED, null);
        assertTrue(calls("onFinishOpenCamera").isEmpty()); // the cancel too reaches the game on its GL thread
        // The camera returns a 4x4 thumbnail in the "data" extra.
        shadowOf(a).receiveResult(shoot, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        idle(200);
        List<ShadowFrameworkHelper.Callback> camera = calls("onFinishOpenCamera");
        // The cancelled shot is reported as false with the folder path, and the successful one as
        // true with a file that now exists.
        assertEquals("onFinishOpenCamera [false, " + shots.getPath() + "]", camera.get(0).toString());
        assertEquals(true, camera.get(1).args.get(0));
        assertTrue(new File((String) camera.get(1).args.get(1)).isFile());

        // A gallery app answering an image ACTION_GET_CONTENT must be present before
        // pickAndResavePhoto can start a pick.
        handler(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "com.gallery");
        File album = new File(app.getCacheDir(), "album");
        album.mkdirs();
        FrameworkHelper.pickAndResavePhoto(album.getPath());
        pickAndCrop(a, true);
        idle(200);
        List<ShadowFrameworkHelper.Callback> resaved = calls("onFinishPickResave");
        assertEquals(true, resaved.get(0).args.get(0));
        File saved = new File((String) resaved.get(0).args.get(1));
        // The resaved photo lands in the folder passed to pickAndResavePhoto and is not empty.
        assertEquals(album, saved.getParentFile());
        assertTrue(saved.length() > 0);

        FrameworkHelper.pickAndResavePhoto(album.getPath());
        // A crop answered with no data counts as cancelled, and the player sees it as a toast.
        pickAndCrop(a, false);
        assertEquals("剪裁图片已取消", ShadowToast.getTextOfLatestToast());

        // The avatar upload needs the SDK's server, set by initSdk, and a logged-in uid.
        FrameworkHelper.callSDKFunction("{\"cmd\":\"initSdk\",\"loginUrl\":\"https://open.sdkserver.example/\",\"isLightMode\":\"false\"}");
        SDKWrapper.getInstance().setUid("701");
        FrameworkHelper.callSDKFunction("{\"cmd\":\"setUserAvatar\"}");
        File head = pickAndCrop(a, true);
        // The reply reaches the game only after the cropped head has been uploaded.
        Sdk.await(() -> got("onSDKCallJSFunction").size() > 0);
        JSONObject reply = new JSONObject(got("onSDKCallJSFunction").get(0).toString());
        assertEquals("set_user_avatar_success_ret", reply.getString("cmd"));
        // The purl is cut from the reply's JSON text and its escaped slashes are undone; it is
        // then fetched so its bytes can be compared with the cropped file.
        String purl = reply.toString().replaceAll(".*\"purl\":\"([^\"]+)\".*", "$1").replace("\\/", "/");
        try (InputStream in = new URL(purl).openStream()) {
            assertArrayEquals(Files.readAllBytes(head.toPath()), in.readAllBytes());
        }
    }

    /** The gallery answers the pending pick with a photo, then the crop app writes its output (or cancels with no data). */
    private File pickAndCrop(Activity a, boolean cropOk) throws Exception {
        // An 8x8 PNG serves as the photo the gallery returns.
        File photo = File.createTempFile("photo", ".png", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pending pick is the next activity started for result, and answering it makes the
        // shell start the crop.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop app's job is played by copying the photo to the EXTRA_OUTPUT path the shell
        // chose.
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(photo.toPath(), out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // A null result intent is what the shell reads as a cancelled crop.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropOk ? new Intent() : null);
        return out;
    }

    // clipboard; other apps; encode; login queries
    @Test
    public void clipboardOtherAppsEncodeAndLoginQueries() throws Exception {
        launch(new Intent());
        // An empty clipboard, and then one holding only a URI, give the game nothing.
        FrameworkHelper.getDataFromClipboard();
        idle(0);
        assertTrue(got("onFinishGetDataFromClipboard").isEmpty());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newRawUri("", Uri.parse("https://fish.example/invite")));
        FrameworkHelper.getDataFromClipboard();
        idle(0);
        assertTrue(got("onFinishGetDataFromClipboard").isEmpty());
        clipboard.setPrimaryClip(ClipData.newPlainText("", "邀请码 8848"));
        FrameworkHelper.getDataFromClipboard();
        idle(0);
        // Plain text is handed over as it is.
        assertEquals(Arrays.asList((Object) "邀请码 8848"), got("onFinishGetDataFromClipboard"));

        assertFalse(FrameworkHelper.isWXAppInstalled());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wx);
        Intent wxMain = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm");
        handler(wxMain, "com.tencent.mm");
        // Once the package is installed and given a launcher activity, isWXAppInstalled answers
        // true.
        assertTrue(FrameworkHelper.isWXAppInstalled());
        // isInstalled matches the package name exactly, so the uppercase name is not found, while
        // thirdAppInstallOrNot below reports the same uppercase name as installed.
        assertFalse(FrameworkHelper.isInstalled("COM.TENCENT.MM"));
        FrameworkHelper.thirdAppInstallOrNot("COM.TENCENT.MM", "weixin://", 3);
        FrameworkHelper.thirdAppInstallOrNot("com.absent.app", "absent://", 4);
        // Both answers arrive as onSDKCallJSFunction replies that echo the package name, scheme
        // and app code; the JSON escapes the slashes of the scheme.
        Sdk.await(() -> got("onSDKCallJSFunction").size() == 2);
        assertEquals("{\"cmd\":\"third_app_install_ret\",\"packageName\":\"COM.TENCENT.MM\",\"scheme\":\"weixin:\\/\\/\",\"appCode\":3,\"installed\":true}",
                got("onSDKCallJSFunction").get(0));
        assertTrue(got("onSDKCallJSFunction").get(1).toString().contains("\"installed\":false"));
        // Opening an absent app starts nothing; an installed one is started in its own package.
        FrameworkHelper.openThirdApp("com.absent.app", "", 0);
        assertNull(shadowOf(app).getNextStartedActivity());
        FrameworkHelper.openThirdApp("com.tencent.mm", "", 0);
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        String encoded = FrameworkHelper.callNicaiEncode("uid=701");
        // The encoding is the Base64 of what ShadowAlriTraUtil.desEncode gives for the same text,
        // and an empty text encodes to "".
        assertEquals(java.util.Base64.getEncoder().encodeToString(ShadowAlriTraUtil.desEncode("uid=701")), encoded);
        assertEquals("", FrameworkHelper.callNicaiEncode(""));

        // getLoginTypes returns the SDK's registered types as a JSON array.
        assertEquals(new org.json.JSONArray(SDKAPI.getIns().getRegistLoginTypes()).toString(), FrameworkHelper.getLoginTypes());
        Object[] answers = new Object[3];
        // The three queries are made from a thread other than the main one, and the test waits
        // until that thread ends.
        Thread game = new Thread(() -> {
            answers[0] = FrameworkHelper.getTypeName("weixin");
            answers[1] = FrameworkHelper.getLastLoginType();
            answers[2] = FrameworkHelper.hasLocalAccount();
        });
        game.start();
        Sdk.await(() -> !game.isAlive());
        // earlier logins of this JVM may be stored: the answers are the SDK's own
        boolean stored = new org.json.JSONArray(com.alritra.gamesdk.login.LocalDataManager.getIns().getLocalLoginData()).length() > 0;
        // "weixin" has the type name "微信"; the other two answers are compared with what the SDK
        // itself reports.
        assertEquals(Arrays.asList("微信", com.alritra.gamesdk.login.LoginManager.getInstance().getLastLoginType(), stored), Arrays.asList(answers));
    }

    // due after its delay, then repeating; in the foreground straight to the game, else a
    // notification whose tap goes through NotificationReceiver back to the game; cancels
    @Test
    public void localNotifications() throws Exception {
        ActivityController<GameActivity> c = launch(new Intent());
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // With auto scheduling, alarms fire as the looper's clock passes their trigger times.
        ShadowAlarmManager.setAutoSchedule(true);
        // the device's wall clock is today's
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        // The delay 5 is in minutes: nothing has fired after 4 minutes, and the notification is
        // due by 5 minutes 2 seconds.
        FrameworkHelper.pushLocalNotification("daily_gift", "免费金币可以领取了", 5);
        idle(0);
        idle(Duration.ofMinutes(4).toMillis());
        assertTrue(got("onHandleLocalNotification").isEmpty());
        idle(Duration.ofMinutes(1).plusSeconds(2).toMillis());
        // In the foreground, the due notification goes straight to the game as
        // onHandleLocalNotification.
        assertEquals(Arrays.asList((Object) "daily_gift"), got("onHandleLocalNotification"));

        c.pause();
        // While the activity is paused, the repeat 5 minutes later posts a system notification
        // instead of calling the game again.
        idle(Duration.ofMinutes(5).toMillis());
        assertEquals(1, got("onHandleLocalNotification").size());
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("免费金币可以领取了", shadowOf(posted.get(0)).getContentText().toString());
        // Sending the notification's content intent ends with GameActivity started again.
        posted.get(0).contentIntent.send();
        idle(0);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), back.getComponent().getClassName());

        // An unknown key is accepted without an exception; cancelling "daily_gift" leaves no
        // alarm.
        FrameworkHelper.cancelLocalNotification("unknown_key");
        FrameworkHelper.cancelLocalNotification("daily_gift");
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
        // The reset alarm is due 10 minutes after the call, so its trigger time minus 10 minutes
        // must fall between the times taken before and after the call.
        long before = System.currentTimeMillis();
        FrameworkHelper.resetLocalNotification("daily_gift", "再来领", 10);
        long after = System.currentTimeMillis();
        long due = shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs() - Duration.ofMinutes(10).toMillis();
        assertTrue(before <= due && due <= after);
        // Hour 25 and then hour 12, both at minute 0, are set under the key "noon"; together with
        // the reset "daily_gift" alarm, two alarms are expected.
        FrameworkHelper.pushLocalNotificationsAtRegularTime("noon", "午饭时间", 25, 0);
        FrameworkHelper.pushLocalNotificationsAtRegularTime("noon", "午饭时间", 12, 0);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(2, alarms.size());
        // Cancelling all clears the alarms of both keys.
        FrameworkHelper.cancelAllLocalNotifications();
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
    }

    // network changes reach the game once it said it is loaded
    @Test
    public void networkChange() throws Exception {
        launch(new Intent());
        // isFrameworkLoaded_ is static, so it is set to false by reflection to start from a game
        // that has not yet reported itself loaded.
        Field loaded = FrameworkHelper.class.getDeclaredField("isFrameworkLoaded_");
        loaded.setAccessible(true);
        loaded.set(null, false);
        app.sendBroadcast(new Intent(new String(ConnectivityManager.CONNECTIVITY_ACTION)));
        idle(0);
        // Before enableFrameworkLoaded, a connectivity broadcast does not reach the game.
        assertTrue(got("onNetworkStateChanged").isEmpty());
        FrameworkHelper.enableFrameworkLoaded();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(new String(ConnectivityManager.CONNECTIVITY_ACTION)));
        idle(0);
        // Changing the network without a broadcast reports nothing; only the broadcast that
        // follows reports it.
        shadowOf(cm).setActiveNetworkInfo(null);
        idle(0);
        app.sendBroadcast(new Intent(new String(ConnectivityManager.CONNECTIVITY_ACTION)));
        idle(0);
        // There are exactly two reports: connected Wi-Fi as [true, true], then no network as
        // [false, false].
        assertEquals("[onNetworkStateChanged [true, true], onNetworkStateChanged [false, false]]",
                calls("onNetworkStateChanged").toString());
    }

    // a push that arrives before any restart reaches the game; a group push has no key
    @Test
    public void pushBeforeAnyRestart() {
        // an observer left by an earlier game that is gone
        TYPushManager.getInstance().setObserver((m, k, p, s) -> { });
        // After the launch, the pushes below reach the new game rather than the leftover observer.
        launch(new Intent());
        Intent push = new Intent(app, TyNotifyReceiver.class).putExtra("alert", "比赛开始").putExtra("typushid", "p9").putExtra("payload", "{\"room\":3}");
        app.sendBroadcast(push);
        // A push with no alert and no typushid gives "" and a key of just "|TYPUSH", and its
        // "state" extra of 1 is passed on; the first push, which has no such extra, carries 3.
        app.sendBroadcast(new Intent(app, TyNotifyReceiver.class).putExtra("payload", "{}").putExtra("state", 1));
        idle(0);
        // Each key arrives as the typushid followed by "|TYPUSH".
        assertEquals("[onHandleRemoteNotification [比赛开始, p9|TYPUSH, {\"room\":3}, 3], onHandleRemoteNotification [, |TYPUSH, {}, 1]]",
                calls("onHandleRemoteNotification").toString());
    }
}
