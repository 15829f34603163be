/*
 * Checks that SDKAPI passes activity lifecycle, exit, thirdExtend, crash handling and metadata
 * reads through to the registered third-party SDKs, using RecordingSDK to log each call it gets.
 * RecordingSDK registers itself in LifeSDKs and in DestroySDKs under "test" from
 * onApplicationCreate. setUp calls it after SDKAPI's own application hook and before init, the
 * order the game's SDKs follow. Tests then compare sdk.calls or callback codes in order.
 */
package com.alritra.gamesdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SDKAPITest {
    /** A third-party SDK that registers itself the way the game's SDKs do. */
    static class RecordingSDK extends SDKPayImpl implements SDKDestroy, SDKLife {
        /**
         * Entries in arrival order: "pause", "resume", "result <requestCode>", "destroy" and "exit
         * <sdkName>".
         */
        final List<String> calls = new ArrayList<String>();

        @Override public void onApplicationCreate(Application app) {
            LifeSDKs.get().regist(this);
            DestroySDKs.get().regist("test", this);
        }
        @Override public void pay(PayEventData.PayData payData) { }
        /**
         * Only the first login's sdkName is recorded, so exit must be passed at least one login.
         */
        @Override public void exit(LoginEventData.Login... logins) { calls.add("exit " + logins[0].sdkName); }
        @Override public void onResume(Activity act) { calls.add("resume"); }
        @Override public void onPause(Activity act) { calls.add("pause"); }
        @Override public void onActivityResult(GameEventData.ActivityResult r) { calls.add("result " + r.requestCode); }
        @Override public void onActivityDestroy(Activity act) { calls.add("destroy"); }
    }

    private Thread.UncaughtExceptionHandler previous;
    private RecordingSDK sdk;
    private Activity act;

    @Before
    public void setUp() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Application app = RuntimeEnvironment.getApplication();
        SDKAPI.getIns().onApplicationCreate(app);
        sdk = new RecordingSDK();
        sdk.onApplicationCreate(app);
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // The server is given without a trailing slash; lifecycleReachesRegisteredSdk shows
        // getServer returning it with "/" appended.
        SDKAPI.getIns().init(act, 7, "client", "http://127.0.0.2/sdk");
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Test
    public void lifecycleReachesRegisteredSdk() {
        assertEquals("http://127.0.0.2/sdk/", SDKWrapper.getInstance().getServer());
        SDKAPI.getIns().onActivityPause(act);
        SDKAPI.getIns().onActivityResume(act);
        SDKAPI.getIns().onActivityResult(1, Activity.RESULT_CANCELED, null);
        SDKAPI.getIns().onActivityDestroy(act);
        // The recorded order matches the call order exactly, so each SDKAPI lifecycle method
        // reaches the SDK synchronously.
        assertEquals(Arrays.asList("pause", "resume", "result 1", "destroy"), sdk.calls);
    }

    @Test
    public void exitAskedAndAnswered() {
        final List<Integer> codes = new ArrayList<Integer>();
        SDKCallBack.Exit exit = new SDKCallBack.Exit() {
            @Override public void callback(int code) { codes.add(code); }
        };
        // no login of this process named an exit SDK
        SDKWrapper.getInstance().setExitSDK(null);
        SDKAPI.getIns().exit("test", exit);
        // The positive button answers 0 and the negative a non-zero code; in both cases the SDK
        // registered as "test" receives exit, giving two "exit test" entries.
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        SDKAPI.getIns().exit("test", exit);
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("exit test", "exit test"), sdk.calls);
        assertEquals(0, (int) codes.get(0));
        assertNotEquals(0, (int) codes.get(1));
        assertEquals(2, codes.size());
    }

    @Test
    public void thirdExtendAnsweredWithFailure() {
        final List<Integer> codes = new ArrayList<Integer>();
        SDKAPI.getIns().thirdExtend("{\"action\":\"x\"}", new SDKCallBack.Extend() {
            @Override public void callback(int code, String msg) { codes.add(code); }
        });
        // The unknown action "x" is answered synchronously, with no looper idling, and with a
        // non-zero code.
        assertEquals(1, codes.size());
        assertNotEquals(0, (int) codes.get(0));
    }

    @Test
    public void crashHandedOnToPreviousHandler() {
        final List<Throwable> crashes = new ArrayList<Throwable>();
        // The test handler is installed first so CrashHandler.init finds it as the existing
        // default; the new default must then pass the same throwable on exactly once.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> crashes.add(ex));
        CrashHandler.get().init(RuntimeEnvironment.getApplication());
        Throwable crash = new IllegalStateException("crash");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(Arrays.asList(crash), crashes);
    }

    @Test
    public void getStringDataReadsStringAndNumberMetaData() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("WXAPPID", "wx123");
        meta.putInt("alritra_appId", 9999);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
        assertEquals("wx123", SDKWrapper.getInstance().getStringData("WXAPPID"));
        // Integer metadata comes back as its decimal string, so 9999 reads as "9999".
        assertEquals("9999", SDKWrapper.getInstance().getStringData("alritra_appId"));
    }

    private static void clickLatestDialog(int button) {
        // getLatestDialog is cast to AlertDialog to reach its buttons, and idling afterwards runs
        // any work the click posted.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
