/*
 * Click handler for the bind button: reads the phone and captcha fields as strings and passes both
 * to the fragment's BindMobilePresenter.
 */
package com.cmcm.game.core.account;

import android.view.View;

class BindClickListener implements View.OnClickListener {
    final BindPhoneFragment fragment;

    BindClickListener(BindPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((BindMobilePresenter) fragment.getPresenter()).bindMobile(
                fragment.phoneInput.getText().toString(),
                fragment.captchaInput.getText().toString());
    }
}
