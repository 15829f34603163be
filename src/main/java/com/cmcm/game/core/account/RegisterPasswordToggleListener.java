/*
 * Eye-icon handler on the registration page: each click asks the RegisterPresenter behind the
 * fragment to toggle password visibility.
 */
package com.cmcm.game.core.account;

import android.view.View;

class RegisterPasswordToggleListener implements View.OnClickListener {
    final RegisterFragment fragment;

    RegisterPasswordToggleListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((RegisterPresenter) fragment.presenter()).togglePasswordVisibility();
    }
}
