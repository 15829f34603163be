/*
 * Drives account registration. register validates the username and password, posts the username
 * with the encrypted password, and stores the returned token as the access token with account type
 * 1. It then verifies the token in performLogin before reporting success and closing. The
 * password-visibility flag lives here; it is saved and restored with instance state and pushed to
 * the view on show, on restore and on each toggle.
 */
package com.cmcm.game.core.account;

import android.os.Bundle;
import android.text.TextUtils;

import com.cmcm.game.core.auth.TokenHandler;
import com.cmcm.game.core.auth.VerifyHandler;
import com.cmcm.game.core.internal.BasePresenter;
import com.cmcm.game.core.internal.BaseRequest;
import com.cmcm.game.core.internal.Crypto;
import com.cmcm.game.core.internal.PostRequest;
import com.cmcm.game.core.internal.PreferenceStore;
import com.cmcm.game.core.internal.Events.Event6;
import com.cmcm.game.core.stats.LoginRegReport;

import java.util.regex.Pattern;

public final class RegisterPresenter extends BasePresenter {
    // 字母开头,6-16 之间,可包含字母,数字, 下划线
    public static final Pattern USERNAME_PATTERN = Pattern.compile("^[a-zA-Z][0-9a-zA-Z_]{5,15}$");
    /**
     * Any 6 to 20 characters other than line terminators; ChangePasswordPresenter reuses it for
     * new passwords.
     */
    public static final Pattern PASSWORD_PATTERN = Pattern.compile("^.{6,20}$");

    final RegisterView view;

    private boolean passwordShown = false;

    RegisterPresenter(RegisterView view) {
        super(view);
        this.view = view;
    }

    @Override protected void onShow() {
        new LoginRegReport(7, 1).report();

        view.setPasswordShown(passwordShown);
    }

    @Override protected void saveState(Bundle bundle) {
        // Only the visibility flag survives recreation; typed field text is not kept by this
        // presenter.
        bundle.putBoolean("password_shown", passwordShown);
    }

    @Override protected void restoreState(Bundle bundle) {
        passwordShown = bundle.getBoolean("password_shown");

        view.setPasswordShown(passwordShown);
    }

    // Callbacks for UI event dispatches

    void togglePasswordVisibility() {
        passwordShown = !passwordShown;
        view.setPasswordShown(passwordShown);
    }

    void register(String username, String password) {
        // isEmpty is checked first, so a null username gets the invalid-username toast instead of
        // a NullPointerException from matcher.
        if (TextUtils.isEmpty(username) || !USERNAME_PATTERN.matcher(username).matches()) {
            view.showInvalidUsername();
            return;
        }
        if (TextUtils.isEmpty(password) || !PASSWORD_PATTERN.matcher(password).matches()) {
            view.showInvalidPassword();
            return;
        }

        view.onStart();

        PostRequest request = new PostRequest("https://sy.game.example/1/api/cheetah_register", new TokenHandler() {
            @Override public void onToken(String token, String expiresIn) {
                new LoginRegReport(8, 1).report();

                // The token and account type are stored before verification and stay stored even
                // if performLogin's verification then fails.
                PreferenceStore.setAccessToken(token);
                PreferenceStore.setAccountType(1);
                // Registration succeeds in two requests; onStop is not called here because the
                // verify request that follows keeps the progress state.
                performLogin(token);
            }

            @Override public void onError(Exception e, boolean networkError) {
                view.onStop();
                view.onResult(false, null);
                if (networkError) {
                    view.setActionEnabled(false);
                } else {
                    new LoginRegReport(9, 1).report();
                    // Server error code 34 is reported as a duplicated username; any other code
                    // shows a generic failure.
                    if (getErrorCode() == 34) {
                        view.showUsernameDuplicated();
                    } else {
                        view.showRegisterFailed();
                    }
                }
            }
        });

        request.putParam("name", username)
                .putParam("pwd",
                        Crypto.rsaEncrypt("MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALuCRM5wqGt5Ehhq/pdGHVFZ5kemv5NSSaOf6wc0GBJZ4ZBRGsg0SnYsdbb3p3/a9L5IU66b72tWDb89jZur4jUCAwEAAQ==",
                                password));
        view.startRequest(request);
    }

    private void performLogin(String token) {
        BaseRequest request = VerifyHandler.verify(token, new VerifyHandler() {
            @Override public void onVerified(long uid) {
                new Event6("cm_register").report();
                new LoginRegReport(3, 1).report();

                view.showRegisterSuccess();
                view.onStop();
                // Returns the token that onToken stored just before verification started.
                view.onResult(true, PreferenceStore.getAccessToken());
                view.close();
            }

            @Override public void onError(Exception e, boolean networkError) {
                view.onStop();
                view.onResult(false, null);
                // A failed verification shows the generic failure toast, never the
                // duplicate-username one.
                if (networkError) {
                    view.setActionEnabled(false);
                } else {
                    view.showRegisterFailed();
                }
            }
        });

        view.startRequest(request);
    }
}
