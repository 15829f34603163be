/*
 * Reads the register page's username and password fields on click and passes their text to
 * RegisterPresenter.register, which does all validation. It relies on the page's package-visible
 * usernameInput and passwordInput being set when the click arrives.
 */
package com.cmcm.game.core.account;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {
    final RegisterFragment page;

    RegisterClickListener(RegisterFragment page) {
        this.page = page;
    }

    @Override public void onClick(View v) {
        ((RegisterPresenter) page.getPresenter()).register(page.usernameInput.getText().toString(),
                page.passwordInput.getText().toString());
    }
}
