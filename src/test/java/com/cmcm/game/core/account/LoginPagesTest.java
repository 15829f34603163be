/*
 * Drives the SDK's login pages end to end under Robolectric. Each test reinstalls the SDK with
 * Sdk.install, then opens the login through CMGameSdk.login or GameSdk.switchAccount with the
 * inherited open helper. It then works the pages by their view resource names with click, type and
 * awaitView. The static StubServers answer every request, holding users, tokens, accounts and
 * registered devices. Each test checks the CMLoginResult that the SDK activity left in its result
 * Intent and the values PreferenceStore kept.
 */
package com.cmcm.game.core.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;


import stand.in.CmServerStub;
import stand.in.StubServers;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class LoginPagesTest extends CmPages {
    // a stored token logs in by itself: verify (exchange), then the welcome page with the nickname;
    // the token is one an older version kept in plain preferences, taken over at install
    @Test
    public void storedTokenLogsInAndWelcomes() throws Exception {
        long uid = StubServers.cm.newUser("老玩家");
        // The token must be on disk before Sdk.install, because the takeover happens during
        // install; commit writes it synchronously, so nothing is left pending when install reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("cm_prefer", 0).edit()
                .putString("access_token", StubServers.cm.newToken(uid)).commit();
        Sdk.install();
        open(() -> CMGameSdk.login(game));
        // Verification is asynchronous, so the welcome page only exists once awaitView has seen
        // its nickname view.
        awaitView("cm_welcome_username_tv");
        assertEquals("老玩家", ((TextView) view("cm_welcome_username_tv")).getText().toString());
        assertTrue(loginResult().isSuccess());
        // The token handed to the game must be the one the SDK now holds, and the uid is the one
        // the stub tied to that token.
        assertEquals(PreferenceStore.getAccessToken(), loginResult().getToken());
        assertEquals(uid, PreferenceStore.getUid());
        click("cm_close");
        assertTrue(sdk.isFinishing());
    }

    // no token and no partner app: the selector; a guest registers, then logs in with the stored password
    @Test
    public void guestRegistersThenLogsInAsTheSameAccount() throws Exception {
        Sdk.install();
        open(() -> CMGameSdk.login(game));
        awaitView("cm_account_type_guest_tv");
        click("cm_account_type_guest_tv");
        // Registration goes through the stub server, so the test idles the main looper until the
        // SDK activity finishes, for at most 15 s.
        Sdk.await(sdk::isFinishing);
        assertTrue(loginResult().isSuccess());
        long uid = PreferenceStore.getUid();
        // The stub's device count is recorded here so the second login can prove no new device was
        // registered.
        int devices = StubServers.cm.devices.size();

        // switchAccount reopens the selector although an account is already logged in.
        open(() -> GameSdk.getInstance().switchAccount(game, 666));
        awaitView("cm_account_type_guest_tv");
        click("cm_account_type_guest_tv");
        Sdk.await(sdk::isFinishing);
        assertTrue(loginResult().isSuccess());
        assertEquals(uid, PreferenceStore.getUid());
        // The unchanged device count and the same uid show the second guest tap logged in with the
        // stored password rather than registering again.
        assertEquals(devices, StubServers.cm.devices.size());
    }

    @Test
    public void accountLoginAndItsRefusals() throws Exception {
        Sdk.install();
        long uid = StubServers.cm.newUser("player01");
        // accounts maps a name to its uid on the stub; wrongPasswords makes the stub refuse
        // player02's password.
        StubServers.cm.accounts.put("player01", uid);
        StubServers.cm.accounts.put("player02", StubServers.cm.newUser("player02"));
        StubServers.cm.wrongPasswords.add("player02");
        open(() -> GameSdk.getInstance().switchAccount(game, 666));
        click("cm_account_type_cm_tv");
        awaitView("cm_sign_in_bt");

        // Only the password is typed and the name is left empty. The username toast is checked
        // without waiting, so it comes from the page itself, before any request.
        type("cm_password_et", "secret1");
        click("cm_sign_in_bt");
        assertEquals(string("cm_toast_username_error"), ShadowToast.getTextOfLatestToast());

        type("cm_user_name_et", "player02");
        click("cm_sign_in_bt");
        // This toast only comes after the server's reply, so the test waits for it; the refusal
        // leaves a failed result in the Intent while the page stays open.
        Sdk.await(() -> string("cm_toast_password_error").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loginResult().isSuccess());

        // The password typed at the start is reused; only the name changes to the account whose
        // password the stub accepts.
        type("cm_user_name_et", "player01");
        click("cm_sign_in_bt");
        Sdk.await(sdk::isFinishing);
        assertTrue(loginResult().isSuccess());
        assertEquals(uid, PreferenceStore.getUid());
    }

    // Back leaves a page opened on the back stack, then the SDK activity, which answers a failed login
    @Test
    public void backReturnsToTheSelectorThenFailsTheLogin() throws Exception {
        Sdk.install();
        open(() -> GameSdk.getInstance().switchAccount(game, 666));
        click("cm_account_type_cm_tv");
        awaitView("cm_sign_in_bt");
        // The page's own back button returns to the selector, after which the sign-in view is no
        // longer found.
        click("cm_back_bt");
        awaitView("cm_account_type_cm_tv");
        assertEquals(null, view("cm_sign_in_bt"));
        // Back on the SDK activity itself finishes it with a failed login result.
        sdk.onBackPressed();
        assertTrue(sdk.isFinishing());
        assertFalse(loginResult().isSuccess());
    }

    @Test
    public void phoneLoginWithSmsCode() throws Exception {
        Sdk.install();
        open(() -> GameSdk.getInstance().switchAccount(game, 666));
        click("cm_account_type_phone_tv");
        awaitView("cm_receive_captcha_bt");
        type("cm_phone_number_et", "13800138000");
        click("cm_receive_captcha_bt");
        Sdk.await(() -> string("cm_toast_send_captcha_success").equals(ShadowToast.getTextOfLatestToast()));
        // smsCode reads the code the stub issued for this number once the captcha request
        // succeeded.
        type("cm_captcha_et", CmServerStub.smsCode("13800138000"));
        click("cm_sign_in_bt");
        Sdk.await(sdk::isFinishing);
        assertTrue(loginResult().isSuccess());
        // After this phone login, PreferenceStore records account type 2.
        assertEquals(2, PreferenceStore.getAccountType());
    }

    // the partner app's account: its token → cm_login → the detected page → sign in
    @Test
    public void partnerAppAccountSignsIn() throws Exception {
        long uid = StubServers.cm.newUser("清理大师用户");
        // The partner binder hands over the user's token encrypted; the SDK verifies it and shows
        // the detected page with that user's nickname.
        Sdk.install(Sdk.partnerApp(StubServers.cm.newToken(uid)));
        open(() -> CMGameSdk.login(game));
        awaitView("cm_sign_in_btn");
        assertEquals("清理大师用户", ((TextView) view("cm_nickname_tv")).getText().toString());
        click("cm_sign_in_btn");
        Sdk.await(sdk::isFinishing);
        assertTrue(loginResult().isSuccess());
        assertEquals(PreferenceStore.getAccessToken(), loginResult().getToken());
        assertEquals(uid, PreferenceStore.getUid());
        // After this partner sign-in, PreferenceStore records account type 4.
        assertEquals(4, PreferenceStore.getAccountType());
    }

    /** As Liebao reads it from the result Intent. */
    private CMLoginResult loginResult() {
        // The SDK activity sets this extra in its result Intent for both success and failure,
        // which is what every test reads.
        return shadowOf(sdk).getResultIntent().getParcelableExtra("cm_key_login_result");
    }
}
