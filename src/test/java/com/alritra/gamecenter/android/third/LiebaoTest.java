package com.alritra.gamecenter.android.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.login.LocalDataManager;
import com.cmcm.game.core.internal.ResIds;
import com.cmcm.game.core.internal.Sdk;
import com.cmcm.game.sdk.ui.CMSdkActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stand.in.StubServers;

/** The Liebao channel: the game's login, switch account, pay and exit through the CM pages. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application.class)
public class LiebaoTest {
    /** What the game hears. */
    static class Rec implements SDKCallBack.Login, SDKCallBack.Exit {
        final List<Integer> codes = new ArrayList<Integer>();
        String msg;
        @Override public void callback(int code, String msg) { codes.add(code); this.msg = msg; }
        @Override public void callback(int code) { codes.add(code); }
    }

    private Activity game;
    private ShadowActivity.IntentForResult asked;
    private CMSdkActivity cm;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        SDKAPI.getIns().onApplicationCreate(Sdk.install());
        Thread.setDefaultUncaughtExceptionHandler(previous);
        DataManager.getInstance().release();
        LocalDataManager.getIns().release();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SDKAPI.getIns().init(game, 7, "client", "https://open.sdkserver.example/");
        // ThirdSDKWrapper hands the SDKs the first game activity of the process only
        Liebao.getInstance().set_act(game);
    }

    @Test
    public void loginByTypeGuestLogsIntoTheGame() throws Exception {
        Rec rec = new Rec();
        SDKAPI.getIns().loginByType("liebao", rec);
        guestOnSelector();
        JSONObject user = loggedIn(rec);
        assertEquals("玩家" + user.getInt("userId"), user.getString("userName"));
        assertEquals(1, user.getInt("isCreate"));
    }

    @Test
    public void loginEntryPicksLiebao() throws Exception {
        Rec rec = new Rec();
        SDKAPI.getIns().login(rec);
        Intent intent = shadowOf(game).getNextStartedActivity();
        Activity entry = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        find(entry.getWindow().getDecorView(), "猎豹登录").performClick();
        assertTrue(entry.isFinishing());
        guestOnSelector();
        loggedIn(rec);
    }

    @Test
    public void backingOutOfTheCmPageFailsTheLogin() throws Exception {
        Rec rec = new Rec();
        SDKAPI.getIns().loginByType("liebao", rec);
        open();
        awaitView("cm_account_type_guest_tv");
        cm.onBackPressed();
        answer();
        assertEquals(Arrays.asList(1), rec.codes);
    }

    @Test
    public void exitConfirmedByThePlayer() {
        Rec rec = new Rec();
        SDKAPI.getIns().exit("liebao", rec);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(0), rec.codes);
    }

    /** The CM page the game opened: the selector (no stored token, no partner app); the player plays as guest. */
    private void guestOnSelector() throws Exception {
        open();
        awaitView("cm_account_type_guest_tv");
        view("cm_account_type_guest_tv").performClick();
        Sdk.await(cm::isFinishing);
        answer();
    }

    /** The CM activity the game asked for under Liebao's request code. */
    private void open() {
        asked = shadowOf(game).getNextStartedActivityForResult();
        cm = Robolectric.buildActivity(CMSdkActivity.class, asked.intent).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /** Its result back to the game, as GameActivity hands on the results it does not handle. */
    private void answer() {
        SDKAPI.getIns().onActivityResult(asked.requestCode, shadowOf(cm).getResultCode(), shadowOf(cm).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static JSONObject loggedIn(Rec rec) throws Exception {
        for (int i = 0; i < 200 && rec.codes.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(rec.msg, Arrays.asList(0), rec.codes);
        return new JSONObject(rec.msg).getJSONObject("result");
    }

    private View view(String id) {
        return cm.findViewById(ResIds.getIdId(cm, id));
    }

    private void awaitView(String id) throws Exception {
        Sdk.await(() -> view(id) != null && view(id).isShown());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
