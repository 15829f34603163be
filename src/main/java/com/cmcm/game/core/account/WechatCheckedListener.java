/*
 * Mirror of the alipay listener: checking wechatButton unchecks alipayButton, so user taps never
 * leave both pay methods checked.
 */
package com.cmcm.game.core.account;

import android.widget.CompoundButton;

class WechatCheckedListener implements CompoundButton.OnCheckedChangeListener {
   final PayFragment page;

   WechatCheckedListener(PayFragment page) {
      this.page = page;
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if(isChecked && this.page.alipayButton.isChecked()) {
         this.page.alipayButton.setChecked(false);
      }

   }
}
