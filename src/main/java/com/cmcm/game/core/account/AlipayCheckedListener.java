/*
 * Keeps the two pay-method radio buttons exclusive from the alipay side: when alipayButton becomes
 * checked, a checked wechatButton is unchecked.
 */
package com.cmcm.game.core.account;

import android.widget.CompoundButton;

class AlipayCheckedListener implements CompoundButton.OnCheckedChangeListener {
   final PayFragment page;

   AlipayCheckedListener(PayFragment page) {
      this.page = page;
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if(isChecked && this.page.wechatButton.isChecked()) {
         this.page.wechatButton.setChecked(false);
      }

   }
}
