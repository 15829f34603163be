/*
 * Runs password login in two steps. login validates the input and posts the username with the
 * RSA-encrypted password; LoginCallback stores the returned token and calls loginWithToken;
 * PasswordVerifyCallback then finishes the flow or reports failure. The presenter also owns the
 * password-visibility flag: it pushes the flag to the view on start, on restore and on each
 * toggle, and saves it with the instance state.
 */
package com.cmcm.game.core.account;

import android.os.Bundle;
import android.text.TextUtils;
import com.cmcm.game.core.auth.VerifyHandler;
import com.cmcm.game.core.internal.BasePresenter;
import com.cmcm.game.core.internal.BaseRequest;
import com.cmcm.game.core.internal.Crypto;
import com.cmcm.game.core.internal.PostRequest;
import com.cmcm.game.core.stats.LoginRegReport;

public final class PasswordLoginPresenter extends BasePresenter {
    @Override
    protected void onStart() {
        // Reports a LoginRegReport, then reapplies the visibility flag so the view matches the
        // presenter whenever the page starts.
        new LoginRegReport(2, 1).report();

        view.setPasswordVisible(passwordShown);
    }

    PasswordLoginPresenter(PasswordLoginView view) {
        super(view);

        this.view = view;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        outState.putBoolean("password_shown", passwordShown);
    }

    @Override
    protected void restoreInstanceState(Bundle savedInstanceState) {
        // getBoolean returns false when the key is absent, so a bundle without it leaves the
        // password hidden.
        passwordShown = savedInstanceState.getBoolean("password_shown");
        view.setPasswordVisible(passwordShown);
    }

    void togglePasswordVisibility() {
        // Example: false becomes true, so the view shows the text with the "cm_password_show"
        // icon; the next click reverses both.
        passwordShown = !passwordShown;
        view.setPasswordVisible(passwordShown);
    }

    void login(String username, String password) {
        // Only emptiness is checked locally. Whether the username exists and the password is right
        // is decided by the server and handled in LoginCallback.
        if (TextUtils.isEmpty(username)) {
            view.showUsernameEmpty();
        } else if (TextUtils.isEmpty(password)) {
            view.showPasswordEmpty();
        } else {
            view.onStart();

            // Each attempt builds a new LoginCallback bound to this presenter, and that callback
            // drives the second step.
            PostRequest r = new PostRequest("https://game-center.example/1/api/account_login", new LoginCallback(this));
            // The password is sent encrypted with the server's public key
            r.putParam("name", username)
                    .putParam("pwd", Crypto.rsaEncrypt("MFwwDQPZSpPMluuZHGGRQQRHPdAeYRQYGDnTTF6viEq3Jucb/fvETVPM9dtyi9GMOpCk4jw0MCHO9ASDAfu4IdCfwzl5c2/g3J2QH59d44mMJj62zGxf6bGUGzFYPT==", password));

            view.sendRequest(r);
        }
    }

    /**
     * Second step of login. The token stored by LoginCallback is verified, and
     * PasswordVerifyCallback finishes the flow.
     */
    void loginWithToken(String token) {
        BaseRequest r = VerifyHandler.verify(token, new PasswordVerifyCallback(this));
        view.sendRequest(r);
    }

    final PasswordLoginView view;

    /**
     * Starts false, so the password begins hidden; true means the password text is shown.
     */
    private boolean passwordShown = false;
}
