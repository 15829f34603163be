/*
 * On a sign-in click, passes the phone and captcha field text, as typed, to
 * LoginPresenter.loginWithCode.
 */
package com.cmcm.game.core.account;

import android.view.View;

class PhoneSignInClickListener implements View.OnClickListener {
   final PhoneLoginFragment page;

   PhoneSignInClickListener(PhoneLoginFragment page) {
      this.page = page;
   }

   @Override
   public void onClick(View v) {
      ((LoginPresenter)this.page.getPresenter()).loginWithCode(this.page.phoneInput.getText().toString(), this.page.captchaInput.getText().toString());
   }
}
