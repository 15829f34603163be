/*
 * Holds an Alipay result string and, when run, hands it to the page's presenter, cast to
 * PayPresenter.
 */
package com.cmcm.game.core.account;

class AlipayResultRunnable implements Runnable {
   final PayFragment page;
   final String result;
   AlipayResultRunnable(PayFragment page, String result) {
      this.page = page;
      this.result = result;
   }

   @Override
   public void run() {
      ((PayPresenter)this.page.getPresenter()).handleAlipayResult(result);
   }
}
