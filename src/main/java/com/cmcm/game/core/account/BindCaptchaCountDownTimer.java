/*
 * Drives the bind page's resend countdown: each tick forwards the remaining milliseconds to the
 * presenter's view, and the finish forwards zero so the view can treat the countdown as over.
 */
package com.cmcm.game.core.account;

import android.os.CountDownTimer;

class BindCaptchaCountDownTimer extends CountDownTimer {
    final BindMobilePresenter presenter;

    BindCaptchaCountDownTimer(BindMobilePresenter presenter, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

        this.presenter = presenter;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        presenter.view.updateCountdown(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        // Zero is the same value restoreInstanceState sends, so a finished countdown and a
        // restored page leave the view in the same state.
        presenter.view.updateCountdown(0);
    }
}
