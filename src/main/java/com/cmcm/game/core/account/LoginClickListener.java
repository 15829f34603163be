/*
 * Login button handler: it reads the current username and password text from the fragment's inputs
 * and passes both to the fragment's presenter, cast to PasswordLoginPresenter, which does all the
 * validation.
 */
package com.cmcm.game.core.account;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    LoginClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick(View v) {
        ((PasswordLoginPresenter) fragment.presenter()).login(
                fragment.usernameInput.getText().toString(),
                fragment.passwordInput.getText().toString());
    }
}
