/*
 * Exercises the SDK's login flow through SDKAPI and LightModeHelper under Robolectric. setUp
 * resets stored data, starts an activity, inits the SDK with app id 7 and registers a login type
 * "test" whose login passes a token to SDKSnsLogin. Tests then log in by type, through the login
 * entry page, from the local account dialog or after binding a phone, recording every callback in
 * a Rec. Answers arrive asynchronously, so await polls while idling the main looper, and loggedIn
 * checks for code 0 and reads the uid. Pages the SDK starts are found with startedPage and driven
 * by their visible text.
 */
package com.alritra.gamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.alritra.gamecenter.android.thirdSDK.SDKLogin;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.cmcm.game.core.internal.Sdk;

import org.json.JSONObject;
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

import stand.in.GameServerStub;
import stand.in.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginManagerTest {
    /** Records what a login command hears. */
    static class Rec implements SDKCallBack.Login, SDKCallBack.LoginConfig {
        /**
         * codes holds every code in arrival order, so tests can compare the whole sequence; msg
         * keeps only the last message.
         */
        final List<Integer> codes = new ArrayList<Integer>();
        String msg;
        @Override public void callback(int code, String msg) { codes.add(code); this.msg = msg; }
    }

    private Activity act;

    @Before
    public void setUp() throws Exception {
        // Started in every setUp, before the SDK is inited.
        StubServers.start();
        // DataManager is inited on the application before it and LocalDataManager are released, so
        // each test begins from whatever release leaves behind.
        DataManager.getInstance().init(RuntimeEnvironment.getApplication());
        DataManager.getInstance().release();
        LocalDataManager.getIns().release();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        SDKAPI.getIns().init(act, 7, "client", "http://open.sdkserver.example/");
        // The "test" type needs no outside SDK: each login hands snsLogin the text "liebao:"
        // followed by the token StubServers.cm.newToken gives for a newUser result. switchLogin is
        // left empty.
        LoginSDKs.get().regist("test", new SDKLogin() {
            @Override public void login(LoginEventData.Login login) {
                SDKSnsLogin.getIns().snsLogin("liebao:" + StubServers.cm.newToken(StubServers.cm.newUser(null)));
            }
            @Override public void switchLogin(LoginEventData.Login login) { }
        });
    }

    @Test
    public void gameLoginTypeFromServer() throws Exception {
        Rec rec = new Rec();
        LightModeHelper.getInstance().getLoginConfig(rec);
        await(rec, 1);
        assertEquals(0, (int) rec.codes.get(0));
        // The config's appId is the 7 given to SDKAPI.init in setUp.
        assertEquals("7", new JSONObject(rec.msg).getJSONObject("result").getJSONObject("config").getString("appId"));
    }

    @Test
    public void loginEntryPageLogsInWithPickedType() throws Exception {
        Rec rec = new Rec();
        SDKAPI.getIns().login(rec);
        Activity page = startedPage();
        // Picking the "test" button closes the entry page and starts the login.
        click(page, "test");
        assertTrue(page.isFinishing());
        String uid = loggedIn(rec);
        assertEquals("test", LightModeHelper.getInstance().getLastLoginType());
        // After the login, the last login type, the uid's default visibility flag and the stored
        // login data all reflect the new uid.
        assertTrue(LightModeHelper.getInstance().getTyUidDefaultVisibility(uid));
        assertTrue(LightModeHelper.getInstance().getLoginData().contains("\"id\":\"" + uid + "\""));
    }

    @Test
    public void loginEntryPageAnswersBackAndSinglePlayer() throws Exception {
        Rec rec = new Rec();
        SDKAPI.getIns().login(rec);
        // Backing out of the first page answers -1. The second login, opened with true, offers the
        // "单机游戏" button, and pressing it answers 2 once the main looper runs.
        startedPage().onBackPressed();
        SDKAPI.getIns().login(true, rec);
        click(startedPage(), "单机游戏");
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(-1, 2), rec.codes);
    }

    @Test
    public void loginByUnregisteredTypeFails() throws Exception {
        Rec rec = new Rec();
        // No login type "nope" is registered, so the answer is code 1, with the same 1 inside the
        // result.
        SDKAPI.getIns().loginByType("nope", rec);
        await(rec, 1);
        assertEquals(1, (int) rec.codes.get(0));
        assertEquals(1, new JSONObject(rec.msg).getJSONObject("result").getInt("code"));
    }

    @Test
    public void localAccountListedAndLoggedInAgain() throws Exception {
        Rec first = new Rec();
        SDKAPI.getIns().loginByType("test", first);
        String uid = loggedIn(first);
        // The dialog lists accounts by userName, so the name from the first login is the item that
        // gets clicked.
        String name = new JSONObject(first.msg).getJSONObject("result").getString("userName");
        Rec rec = new Rec();
        SDKAPI.getIns().showLocalAccount(rec);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(items.indexOf(name));
        assertEquals(uid, loggedIn(rec));
        // isCreate 0 marks the second login as one made by an existing user.
        assertEquals(0, new JSONObject(rec.msg).getJSONObject("result").getInt("isCreate"));
    }

    @Test
    public void bindMobileWithSmsCode() throws Exception {
        Rec first = new Rec();
        SDKAPI.getIns().loginByType("test", first);
        String uid = loggedIn(first);
        Rec rec = new Rec();
        SDKAPI.getIns().bindAccountByMobile(rec);
        Activity page = startedPage();
        // The number is built from the uid, for example uid 42 gives 13842000, and the SMS code is
        // then looked up for that number.
        String mobile = "138" + uid + "000";
        ((TextView) Sdk.find(page, "请输入手机号")).setText(mobile);
        click(page, "获取验证码");
        // The SMS code is sent in the background; this checks up to 200 times, 50 ms apart, which
        // is about 10 seconds.
        for (int i = 0; i < 200 && GameServerStub.smsCode(mobile) == null; i++) {
            Thread.sleep(50);
        }
        ((TextView) Sdk.find(page, "请输入验证码")).setText(GameServerStub.smsCode(mobile));
        click(page, "绑定手机");
        assertEquals(uid, loggedIn(rec));
        // The bound phone is then stored on the local user record for that uid.
        assertEquals(mobile, LocalDataManager.getIns().getUserInfoWrapperById(uid).getPhone());
    }

    // a listener written in the same class takes the earlier one's place; other callers' stay
    @Test
    public void logoutAnsweredOnceToTheGameAndToOtherListeners() throws Exception {
        // The hook is a LogoutHook, a class of its own, so no later listener written in this test
        // class displaces it. It hears every answer: 0 for the login, 1 for "nope" and 3 for the
        // logout.
        Rec hook = new Rec();
        SDKCallBacks.getIns().addLoginListener(new LogoutHook(hook));
        Rec login = new Rec();
        SDKAPI.getIns().loginByType("test", login);
        loggedIn(login);
        // An anonymous subclass, yet written in this class like Rec, so it takes the place of the
        // login listener. Only byType hears the logout's 3, and login keeps just its 0.
        Rec byType = new Rec() { };
        SDKAPI.getIns().loginByType("nope", byType);
        await(byType, 1);
        SDKAPI.getIns().logout();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(0), login.codes);
        assertEquals(Arrays.asList(1, 3), byType.codes);
        assertEquals(Arrays.asList(0, 1, 3), hook.codes);
        // Logging out leaves the uid as "".
        assertEquals("", SDKWrapper.getInstance().getUid());
    }

    private Activity startedPage() throws Exception {
        // getNextStartedActivity yields the intent the SDK used to open its page. The page's class
        // is loaded from the intent's component and built with that intent, so the page sees the
        // same extras.
        Intent intent = shadowOf(act).getNextStartedActivity();
        Class<? extends Activity> page = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** The uid of the login answer the listener waits for. */
    private static String loggedIn(Rec rec) throws Exception {
        await(rec, 1);
        // rec.codes.get(0) throws if await ran out without any answer.
        assertEquals(rec.msg, 0, (int) rec.codes.get(0));
        return new JSONObject(rec.msg).getJSONObject("result").getString("userId");
    }

    private static void await(Rec rec, int n) throws InterruptedException {
        // Returns once n codes are recorded or after 200 rounds of 50 ms. It never fails itself,
        // so callers check what arrived.
        for (int i = 0; i < 200 && rec.codes.size() < n; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void click(Activity page, String text) {
        // Sdk.find is given the page and a visible text, and the view it returns is clicked.
        Sdk.find(page, text).performClick();
    }
}

/** A listener of another class, kept for good (as CWeiXin's logout hook). */
class LogoutHook implements SDKCallBack.Login {
    private final SDKCallBack.Login rec;
    LogoutHook(SDKCallBack.Login rec) { this.rec = rec; }
    @Override public void callback(int code, String msg) { rec.callback(code, msg); }
}
