/*
 * Eye-icon handler on the login page: each click goes to the presenter's togglePasswordVisibility,
 * which flips the flag and updates both the field and the icon.
 */
package com.cmcm.game.core.account;

import android.view.View;

class PasswordToggleListener implements View.OnClickListener {
    final LoginFragment fragment;

    PasswordToggleListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((PasswordLoginPresenter) fragment.presenter()).togglePasswordVisibility();
    }
}
