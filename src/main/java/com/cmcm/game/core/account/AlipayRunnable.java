/*
 * Runs the blocking PayTask.pay call away from the UI thread and passes its raw result string to
 * the view through postPayResult.
 */
package com.cmcm.game.core.account;

import com.alipay.sdk.app.PayTask;

class AlipayRunnable implements Runnable {
   final PayPresenter presenter;
   final String payUrl;

   AlipayRunnable(PayPresenter presenter, String payUrl) {
      this.presenter = presenter;
      this.payUrl = payUrl;
   }

   @Override
   public void run() {
      // The host Activity is read when the task runs, so the page must still be attached at that
      // moment for the SDK to start.
      String result = (new PayTask(presenter.view.getHostActivity())).pay(payUrl, true);
      presenter.view.postPayResult(result);
   }
}
