/*
 * Forwards a click on the captcha button to the page's LoginPresenter, passing the phone field's
 * current text as typed.
 */
package com.cmcm.game.core.account;

import android.view.View;

class CaptchaClickListener implements View.OnClickListener {
   final PhoneLoginFragment page;

   CaptchaClickListener(PhoneLoginFragment page) {
      this.page = page;
   }

   @Override
   public void onClick(View v) {
      ((LoginPresenter)this.page.getPresenter()).sendCaptcha(this.page.phoneInput.getText().toString());
   }
}
