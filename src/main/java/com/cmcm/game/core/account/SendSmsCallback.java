package com.cmcm.game.core.account;

import com.cmcm.game.core.internal.JsonResponseListener;
import org.json.JSONObject;

/**
 * Handles the reply to an SMS-code request and starts the resend countdown only when the send
 * succeeds.
 */
class SendSmsCallback extends JsonResponseListener {
    final BindMobilePresenter presenter;

    SendSmsCallback(BindMobilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(JSONObject response) {
        presenter.view.onCaptchaSent(true);
        presenter.view.onStop();
        // The timer starts only after a confirmed send, so failed attempts do not lock the button.
        presenter.countDownTimer.start();
        presenter.sentCaptchaOnce = true;
    }

    @Override
    public void onError(Exception error, boolean httpError) {
        presenter.view.onStop();

        // Transport errors go to the shared handler, error code 39 shows the number as bound to
        // another account, and any other server error shows that the code was not sent.
        if (httpError) {
            presenter.view.handleError(false);
        } else if (getErrorCode() == 39) {
            presenter.view.showPhoneBoundError();
        } else {
            presenter.view.onCaptchaSent(false);
        }
    }
}
