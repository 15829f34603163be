/*
 * Click handler that sends the phone field's text to the fragment's BindMobilePresenter to request
 * an SMS code.
 */
package com.cmcm.game.core.account;

import android.view.View;

class SendCaptchaClickListener implements View.OnClickListener {
    final BindPhoneFragment fragment;

    SendCaptchaClickListener(BindPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((BindMobilePresenter) fragment.getPresenter()).sendSmsCode(fragment.phoneInput.getText().toString());
    }
}
