package com.alritra.gamecenter.android.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.alritra.main.Game;
import com.alritra.main.FrameworkHelper;
import com.alritra.main.GameActivity;
import com.cmcm.game.core.internal.ResIds;
import com.cmcm.game.core.internal.Sdk;
import com.cmcm.game.sdk.CMPayResult;
import com.cmcm.game.sdk.ui.CMSdkActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stand.in.GamePayStub;
import stand.in.ShadowFrameworkHelper;
import stand.in.StubServers;

/** The Liebao channel: the game's commands for login, switch account, pay and exit, played on the CM pages. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LiebaoTest {
    private GameActivity game;
    private ShadowActivity.IntentForResult asked;
    private CMSdkActivity cm;

    @Before
    public void setUp() throws Exception {
        Game.prepare();
        Sdk.install();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Cleared after setup, so the replies the game sent while starting are not counted by
        // reply().
        ShadowFrameworkHelper.reset();
        call("{\"cmd\":\"initSdk\",\"loginUrl\":\"https://open.sdkserver.example/\",\"isLightMode\":\"false\"}");
        // ThirdSDKWrapper hands the SDKs the first game activity of the process only
        Liebao.getInstance().set_act(game);
    }

    // Robolectric does not run the resetters of shadows listed in robolectric.properties
    @After
    public void tearDown() {
        ShadowFrameworkHelper.reset();
    }

    // a guest's first login makes the game account; the next (its stored token, the welcome page) logs into it again
    @Test
    public void loginByTypeGuestLogsIntoTheGame() throws Exception {
        call("{\"cmd\":\"loginByType\",\"loginType\":\"liebao\"}");
        guestOnSelector();
        JSONObject user = reply("login_success_ret");
        // isCreate 1 marks a new game account. Its default name is 玩家 followed by its user id.
        assertEquals(1, user.getInt("isCreate"));
        assertEquals("玩家" + user.getInt("userId"), user.getString("userName"));
        call("{\"cmd\":\"loginByType\",\"loginType\":\"liebao\"}");
        open();
        awaitView("cm_welcome_username_tv");
        finish("cm_close");
        JSONObject again = reply("login_success_ret");
        assertEquals(user.getInt("userId"), again.getInt("userId"));
        assertEquals(0, again.getInt("isCreate"));
    }

    @Test
    public void loginEntryPicksLiebao() throws Exception {
        call("{\"cmd\":\"login\"}");
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The entry class is taken from the started intent, so the test follows whichever activity
        // the game started.
        Activity entry = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        Sdk.find(entry, "猎豹登录").performClick();
        // Picking 猎豹登录 closes the entry page, and the game then opens the CM selector.
        assertTrue(entry.isFinishing());
        guestOnSelector();
        reply("login_success_ret");
    }

    @Test
    public void backingOutOfTheCmPageFailsTheLogin() throws Exception {
        call("{\"cmd\":\"loginByType\",\"loginType\":\"liebao\"}");
        open();
        awaitView("cm_account_type_guest_tv");
        // With no page to pop, the activity finishes with the OK result from onCreate but no login
        // result. The game takes that as a failed login.
        cm.onBackPressed();
        answer();
        reply("login_failed_ret");
    }

    @Test
    public void upgradeAccountSwitchesToASecondLogin() throws Exception {
        call("{\"cmd\":\"loginByType\",\"loginType\":\"liebao\"}");
        guestOnSelector();
        reply("login_success_ret");
        call("{\"cmd\":\"upgradeAccount\"}");
        open();
        awaitView("cm_switch_account_bt");
        // Switch account leads back to the account choice, and guest there is the second login.
        view("cm_switch_account_bt").performClick();
        guest();
        reply("upgrade_account_success_ret");
    }

    // a CM account changes its password on page 7: logged out, the CM login opens again
    @Test
    public void changePasswordReopensTheCmLogin() throws Exception {
        // Registers liebao01 before the sign-in below uses it.
        StubServers.cm.accounts.put("liebao01", StubServers.cm.newUser("liebao01"));
        call("{\"cmd\":\"loginByType\",\"loginType\":\"liebao\"}");
        open();
        awaitView("cm_account_type_cm_tv");
        view("cm_account_type_cm_tv").performClick();
        awaitView("cm_sign_in_bt");
        type("cm_user_name_et", "liebao01");
        type("cm_password_et", "secret1");
        finish("cm_sign_in_bt");
        reply("login_success_ret");
        call("{\"cmd\":\"upgradeAccount\"}");
        open();
        awaitView("cm_change_password_tv");
        view("cm_change_password_tv").performClick();
        awaitView("cm_change_password_commit_bt");
        type("cm_current_password_et", "secret1");
        type("cm_new_password_et", "secret2");
        type("cm_new_password_confirm_et", "secret2");
        // The commit ends the activity with a logout result, so the game opens the CM login again,
        // which open() then takes.
        finish("cm_change_password_commit_bt");
        open();
        awaitView("cm_account_type_cm_tv");
    }

    // page 2: Alipay unpaid → the order is cancelled; paid (the player's and the channel's part) → the order's status
    @Test
    public void buyUnpaidCancelsThenPaidSucceeds() throws Exception {
        call("{\"cmd\":\"loginByType\",\"loginType\":\"liebao\"}");
        guestOnSelector();
        reply("login_success_ret");
        buy();
        // Confirming while Alipay stays unpaid ends the page, and the game answers buy_cancel_ret.
        finish("cm_pay_confirm_btn");
        reply("buy_cancel_ret");

        buy();
        // The next PayTask payment reports success.
        PayTask.payNext(true);
        view("cm_pay_confirm_btn").performClick();
        Sdk.await(cm::isFinishing);
        // the channel tells the game server of the payment before the page's result reaches the game
        CMPayResult paid = shadowOf(cm).getResultIntent().getParcelableExtra("cm_key_pay_result");
        // Done between the finish and answer(), so the order is already paid when the game sees
        // the pay result.
        GamePayStub.markPaid(paid.getCpOrderId());
        answer();
        JSONObject bought = reply("buy_success_ret");
        // The reply carries the order id from the pay result, and prodId and prodOrderId (as
        // appInfo) from the buy command.
        assertEquals(paid.getCpOrderId(), bought.getString("orderId"));
        assertEquals("liebao", bought.getString("payType"));
        assertEquals("p1", bought.getString("prodId"));
        assertEquals("o1", bought.getString("appInfo"));
    }

    @Test
    public void exitConfirmedByThePlayer() throws Exception {
        call("{\"cmd\":\"ask_sdk_exit_ornot\",\"sdk\":\"liebao\"}");
        // The exit question is an AlertDialog, and its positive button is the player's yes.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        reply("user_click_exit_in_sdk");
    }

    private static void call(String json) {
        FrameworkHelper.callSDKFunction(json);
        // Idling the main looper lets the posted work and any dialog happen before the test looks.
        ShadowLooper.idleMainLooper();
    }

    /** The next reply the game receives (after those already taken), which must be this command's. */
    private JSONObject reply(String cmd) throws Exception {
        // taken counts the replies already checked, so each call reads the next one in order. A
        // reply for another command fails with the whole JSON as the message.
        Sdk.await(() -> ShadowFrameworkHelper.firstArgs("onSDKCallJSFunction").size() > taken);
        JSONObject reply = new JSONObject(ShadowFrameworkHelper.firstArgs("onSDKCallJSFunction").get(taken++).toString());
        assertEquals(reply.toString(), cmd, reply.getString("cmd"));
        return reply;
    }

    private int taken;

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
    private void buy() throws Exception {
        call("{\"cmd\":\"buy\",\"prodId\":\"p1\",\"prodName\":\"金币\",\"prodCount\":\"1\",\"prodOrderId\":\"o1\"}");
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        // The pay type dialog may not appear. When it does, 猎豹 is chosen by label, not by
        // position.
        if (types != null && types.isShowing()) {
            List<CharSequence> labels = Arrays.asList(shadowOf(types).getItems());
            shadowOf(types).clickOnItem(labels.indexOf("猎豹"));
        }
        // The CM page is started later, so this waits for the start request before open() takes
        // it.
        Sdk.await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        open();
        awaitView("cm_pay_alipay_cb");
        view("cm_pay_alipay_cb").performClick();
    }

    /** The click that ends the CM activity, whose result then goes back to the game. */
    private void finish(String id) throws Exception {
        view(id).performClick();
        // The activity sets its result before finishing, so answer() reads the final result.
        Sdk.await(cm::isFinishing);
        answer();
    }

    /** The CM activity the game asked for under Liebao's request code. */
    private void open() {
        asked = shadowOf(game).getNextStartedActivityForResult();
        // Any other request code means the start was not Liebao's.
        assertEquals(666, asked.requestCode);
        cm = Robolectric.buildActivity(CMSdkActivity.class, asked.intent).setup().get();
        // Lets the first page appear before its views are looked up.
        ShadowLooper.idleMainLooper();
    }

    /** Its result back to the game activity that asked. */
    private void answer() {
        // Robolectric does not pass results between activities, so the result goes to the game by
        // hand, with the intent that asked for it.
        shadowOf(game).receiveResult(asked.intent, shadowOf(cm).getResultCode(), shadowOf(cm).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private View view(String id) {
        // Looked up by resource name. Null while the current page has no such view.
        return cm.findViewById(ResIds.getIdId(cm, id));
    }

    private void awaitView(String id) throws Exception {
        // isShown too, since a view can exist before its page is visible.
        Sdk.await(() -> view(id) != null && view(id).isShown());
    }

    private void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }
}
