package com.alritra.gamecenter.android.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alipay.sdk.app.PayTask;
import com.cmcm.game.core.internal.ResIds;
import com.cmcm.game.core.internal.Sdk;
import com.cmcm.game.sdk.CMPayResult;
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

import stand.in.GamePayStub;
import stand.in.StubServers;

/** The Liebao channel: the game's login, switch account, pay and exit through the CM pages. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application.class)
public class LiebaoTest {
    /** What the game hears. */
    static class Rec implements SDKCallBack.Login, SDKCallBack.Pay, SDKCallBack.Exit {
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
    public void upgradeAccountSwitchesToASecondLogin() throws Exception {
        Rec first = new Rec();
        SDKAPI.getIns().loginByType("liebao", first);
        guestOnSelector();
        loggedIn(first);
        Rec rec = new Rec();
        SDKAPI.getIns().switchAccount(rec);
        open();
        awaitView("cm_switch_account_bt");
        view("cm_switch_account_bt").performClick();
        guest();
        loggedIn(rec);
    }

    // a CM account changes its password on page 7: logged out, the CM login opens again
    @Test
    public void changePasswordReopensTheCmLogin() throws Exception {
        StubServers.cm.accounts.put("liebao01", StubServers.cm.newUser("liebao01"));
        Rec first = new Rec();
        SDKAPI.getIns().loginByType("liebao", first);
        open();
        awaitView("cm_account_type_cm_tv");
        view("cm_account_type_cm_tv").performClick();
        awaitView("cm_sign_in_bt");
        type("cm_user_name_et", "liebao01");
        type("cm_password_et", "secret1");
        finish("cm_sign_in_bt");
        loggedIn(first);
        SDKAPI.getIns().switchAccount(new Rec());
        open();
        awaitView("cm_change_password_tv");
        view("cm_change_password_tv").performClick();
        awaitView("cm_change_password_commit_bt");
        type("cm_current_password_et", "secret1");
        type("cm_new_password_et", "secret2");
        type("cm_new_password_confirm_et", "secret2");
        finish("cm_change_password_commit_bt");
        open();
        awaitView("cm_account_type_cm_tv");
    }

    // page 2: Alipay unpaid → the order is cancelled; paid (the player's and the channel's part) → the order's status
    @Test
    public void buyUnpaidCancelsThenPaidSucceeds() throws Exception {
        Rec login = new Rec();
        SDKAPI.getIns().loginByType("liebao", login);
        guestOnSelector();
        loggedIn(login);
        Rec rec = new Rec();
        buy(rec);
        finish("cm_pay_confirm_btn");
        assertEquals(Arrays.asList(-1), answers(rec, 1));

        buy(rec);
        PayTask.payNext(true);
        finish("cm_pay_confirm_btn");
        CMPayResult paid = shadowOf(cm).getResultIntent().getParcelableExtra("cm_key_pay_result");
        GamePayStub.markPaid(paid.getCpOrderId());
        assertEquals(Arrays.asList(-1, 0), answers(rec, 2));
        JSONObject memo = new JSONObject(rec.msg).getJSONObject("result").getJSONObject("consumemo");
        assertEquals(paid.getCpOrderId(), memo.getString("orderId"));
        assertEquals("o1", memo.getString("appInfo"));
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
        guest();
    }

    private void guest() throws Exception {
        awaitView("cm_account_type_guest_tv");
        finish("cm_account_type_guest_tv");
    }

    /** The game buys with the liebao pay type; the player picks Alipay on the CM pay page. */
    private void buy(Rec rec) throws Exception {
        SDKAPI.getIns().pay("p1", "金币", "1", rec, "o1");
        ShadowLooper.idleMainLooper();
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        if (types != null && types.isShowing()) {
            List<CharSequence> labels = Arrays.asList(shadowOf(types).getItems());
            shadowOf(types).clickOnItem(labels.indexOf("猎豹"));
        }
        Sdk.await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        open();
        awaitView("cm_pay_alipay_cb");
        view("cm_pay_alipay_cb").performClick();
    }

    /** The click that ends the CM activity, whose result then goes back to the game. */
    private void finish(String id) throws Exception {
        view(id).performClick();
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
        assertEquals(rec.msg, Arrays.asList(0), answers(rec, 1));
        return new JSONObject(rec.msg).getJSONObject("result");
    }

    private static List<Integer> answers(Rec rec, int n) throws Exception {
        for (int i = 0; i < 200 && rec.codes.size() < n; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return rec.codes;
    }

    private void type(String id, String text) {
        ((EditText) view(id)).setText(text);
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
