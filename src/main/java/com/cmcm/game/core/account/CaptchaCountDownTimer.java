/*
 * Forwards countdown ticks from an Android CountDownTimer to the login view; LoginPresenter
 * creates it with a 60000 ms total and a 1000 ms interval. onFinish passes 0 so the view receives
 * a final zero value.
 */
package com.cmcm.game.core.account;

import android.os.CountDownTimer;

class CaptchaCountDownTimer extends CountDownTimer {

    final LoginPresenter presenter;

    CaptchaCountDownTimer(LoginPresenter presenter, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.presenter = presenter;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        presenter.view.updateCaptchaCountdown(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        presenter.view.updateCaptchaCountdown(0L);
    }
}
