/*
 * Drives the SDK's account pages by view id through CmPages and checks the toasts, the result
 * intent left on the SDK activity and what PreferenceStore holds afterwards. Server state is
 * seeded on StubServers.cm before each page is opened. Each test calls Sdk.install first. logIn
 * writes a token, account type and uid straight into PreferenceStore, so the profile page opens as
 * an already logged-in account. Each flow tries its failures before the success path on the same
 * page, so typed fields keep their text between clicks.
 */
package com.cmcm.game.core.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.cmcm.game.core.internal.GameSdk;
import com.cmcm.game.core.internal.PreferenceStore;
import com.cmcm.game.core.internal.Sdk;
import com.cmcm.game.sdk.CMGameSdk;
import com.cmcm.game.sdk.CMLoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import stand.in.CmAccountStub;
import stand.in.CmServerStub;
import stand.in.StubServers;

/** Register and forgot password (from the login page's links); profile, change password and bind phone (page 7). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class AccountPagesTest extends CmPages {
    @Test
    public void loginPageLinksForgotPasswordAndRegister() throws Exception {
        Sdk.install();
        // taken01 is seeded as an existing account, so the first sign-up below, which uses that
        // name, expects the duplicated-username toast.
        StubServers.cm.accounts.put("taken01", StubServers.cm.newUser("taken01"));
        open(() -> GameSdk.getInstance().switchAccount(game, 666));
        click("cm_account_type_cm_tv");
        awaitView("cm_forgot_password_tv");
        click("cm_forgot_password_tv");
        // The forgot-password page counts as shown once its content view holds the
        // customer-service text from CmAccountStub. The back button then returns to the login
        // page, whose register link is awaited next.
        Sdk.await(() -> view("cm_simple_content_tv") != null
                && CmAccountStub.customerService.equals(text("cm_simple_content_tv")));
        click("cm_back_bt");

        awaitView("cm_create_new_account_tv");
        click("cm_create_new_account_tv");
        awaitView("cm_sign_up_bt");
        type("cm_user_name_et", "taken01");
        type("cm_password_et", "secret1");
        click("cm_sign_up_bt");
        awaitToast("cm_toast_username_duplicated");

        // Only the user name changes; the password field still holds secret1 from the first
        // attempt.
        type("cm_user_name_et", "newbie01");
        click("cm_sign_up_bt");
        // A successful sign-up finishes the SDK activity. Its result intent carries the login
        // result, and the stored token, type 1 and uid must match what the server now holds for
        // newbie01.
        Sdk.await(sdk::isFinishing);
        CMLoginResult result = shadowOf(sdk).getResultIntent().getParcelableExtra("cm_key_login_result");
        assertTrue(result.isSuccess());
        assertEquals(PreferenceStore.getAccessToken(), result.getToken());
        assertEquals(1, PreferenceStore.getAccountType());
        assertEquals((long) StubServers.cm.accounts.get("newbie01"), PreferenceStore.getUid());
    }

    // page 7 picks its layout by account type; the settings entry opens the customer-service text
    @Test
    public void profileShowsNicknameAndUidForEachAccountType() throws Exception {
        Sdk.install();
        for (int type = 1; type <= 4; type++) {
            // Each pass logs in a fresh user with type 1 to 4 and reopens the profile, which
            // replaces game, controller and sdk. The nickname text is awaited before the uid and
            // the links are read.
            long uid = logIn(type, "玩家" + type);
            open(() -> CMGameSdk.profile(game));
            Sdk.await(() -> text("cm_nickname_tv").length() > 0);
            assertEquals("玩家" + type, text("cm_nickname_tv"));
            assertEquals(String.valueOf(uid), text("cm_uid_tv"));
            // Change password must be present only for type 1, and bind phone must be present and
            // shown only for type 3. For example, type 3 expects no change-password view but a
            // visible bind-phone view.
            assertEquals(type == 1, view("cm_change_password_tv") != null);
            assertEquals(type == 3, view("cm_bind_phone_tv") != null && view("cm_bind_phone_tv").isShown());
        }
        // After the loop, sdk is the type-4 profile page; its settings entry must lead to the
        // customer-service text.
        click("cm_settings_tv");
        Sdk.await(() -> view("cm_simple_content_tv") != null
                && CmAccountStub.customerService.equals(text("cm_simple_content_tv")));
    }

    @Test
    public void changePasswordChecksThenLogsOut() throws Exception {
        Sdk.install();
        long uid = logIn(1, "player03");
        // Maps player03 to the logged-in uid; while player03 is in wrongPasswords, the commit is
        // expected to give the current-password error toast.
        StubServers.cm.accounts.put("player03", uid);
        StubServers.cm.wrongPasswords.add("player03");
        open(() -> CMGameSdk.profile(game));
        awaitView("cm_change_password_tv");
        click("cm_change_password_tv");
        awaitView("cm_change_password_commit_bt");
        type("cm_current_password_et", "secret1");
        type("cm_new_password_et", "secret2");
        type("cm_new_password_confirm_et", "secret3");
        click("cm_change_password_commit_bt");
        // The mismatch of secret2 and secret3 is checked right after the click, with no Sdk.await.
        assertEquals(string("cm_toast_new_passwords_diff"), ShadowToast.getTextOfLatestToast());

        type("cm_new_password_confirm_et", "secret2");
        click("cm_change_password_commit_bt");
        awaitToast("cm_toast_current_password_error");
        // A refused current password leaves the page open.
        assertFalse(sdk.isFinishing());

        StubServers.cm.wrongPasswords.remove("player03");
        click("cm_change_password_commit_bt");
        // With player03 removed from wrongPasswords, the same inputs succeed: the activity
        // finishes with a logout result and the stored access token becomes empty.
        Sdk.await(sdk::isFinishing);
        assertEquals(string("cm_toast_update_success"), ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(sdk).getResultIntent().getParcelableExtra("cm_key_logout_result"));
        assertEquals("", PreferenceStore.getAccessToken());
    }

    // a number bound to another account is refused; a wrong code is refused; then the guest becomes a phone account
    @Test
    public void guestBindsPhoneWithSmsCode() throws Exception {
        Sdk.install();
        // 13900139000 is mapped to another user beforehand, so asking for a code for it expects
        // the bound-failed toast.
        StubServers.cm.mobiles.put("13900139000", StubServers.cm.newUser("别人"));
        long uid = logIn(3, "游客");
        open(() -> CMGameSdk.profile(game));
        awaitView("cm_bind_phone_tv");
        click("cm_bind_phone_tv");
        awaitView("cm_bind_phone_bt");
        type("cm_phone_number_et", "13900139000");
        click("cm_receive_captcha_bt");
        awaitToast("cm_toast_phone_bound_failed");

        type("cm_phone_number_et", "13700137000");
        click("cm_receive_captcha_bt");
        awaitToast("cm_toast_send_captcha_success");
        // the countdown shows the seconds left in cm_captcha_freeze_time
        assertTrue(text("cm_receive_captcha_bt").matches(string("cm_captcha_freeze_time").replace("%d", "(59|60)")));
        assertFalse(view("cm_receive_captcha_bt").isEnabled());
        // Prefixing x makes the code wrong, which expects the invalid-captcha toast before the
        // real code from CmServerStub.smsCode is typed.
        type("cm_captcha_et", "x" + CmServerStub.smsCode("13700137000"));
        click("cm_bind_phone_bt");
        awaitToast("cm_toast_captcha_invalid");

        type("cm_captcha_et", CmServerStub.smsCode("13700137000"));
        click("cm_bind_phone_bt");
        Sdk.await(sdk::isFinishing);
        assertEquals(string("cm_toast_bind_phone_success"), ShadowToast.getTextOfLatestToast());
        // After binding, the stored account type is 2 and the new number maps to the guest's uid.
        assertEquals(2, PreferenceStore.getAccountType());
        assertEquals(uid, (long) StubServers.cm.mobiles.get("13700137000"));

        // Reopening the profile as type 2 must show no bind-phone view; the switch-account button
        // is awaited as the sign that the page has loaded.
        open(() -> CMGameSdk.profile(game));
        awaitView("cm_switch_account_bt");
        assertNull(view("cm_bind_phone_tv"));
    }

    /** A logged-in account of this type with this nickname; its uid. */
    private static long logIn(int type, String nickname) {
        // No login page is used; the token, type and uid are written directly, as after a
        // successful login.
        long uid = StubServers.cm.newUser(nickname);
        PreferenceStore.setAccessToken(StubServers.cm.newToken(uid));
        PreferenceStore.setAccountType(type);
        PreferenceStore.setUid(uid);
        return uid;
    }

    private String text(String id) {
        // The cast is unchecked, so id must name a TextView or a subclass; a view that is absent
        // makes this throw.
        return ((TextView) view(id)).getText().toString();
    }

    private void awaitToast(String name) throws Exception {
        // Compares the latest toast's text with the resolved string resource, so an earlier toast
        // with the same text already satisfies it.
        Sdk.await(() -> string(name).equals(ShadowToast.getTextOfLatestToast()));
    }
}
