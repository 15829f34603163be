/*
 * Starts an order on a pay-button click, passing which of the two radio buttons is checked;
 * PayPresenter decides what to do with each pair.
 */
package com.cmcm.game.core.account;

import android.view.View;

class PayClickListener implements View.OnClickListener {
   final PayFragment page;

   PayClickListener(PayFragment page) {
      this.page = page;
   }

   @Override
   public void onClick(View v) {
      ((PayPresenter)this.page.getPresenter()).startOrder(this.page.alipayButton.isChecked(), this.page.wechatButton.isChecked());
   }
}
