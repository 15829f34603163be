package com.cmcm.game.core.account;

class ShowToastRunnable implements Runnable {
   final PayFragment page;
   final String message;
   ShowToastRunnable(PayFragment page, String message) {
      this.page = page;
      this.message = message;
   }

   @Override
   public void run() {
      ((PayPresenter)this.page.getPresenter()).handleAlipayResult(message);
   }
}
