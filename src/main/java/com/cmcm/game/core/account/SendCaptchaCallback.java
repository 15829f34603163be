/*
 * Handles the SMS code send response for LoginPresenter. Success notifies the view, stops
 * progress, starts the 60-second countdown and sets the captchaSent flag that is saved with
 * instance state. Errors stop progress and show a network error when retryable, or a send failure
 * otherwise.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.internal.JsonResponseListener;

import org.json.JSONObject;

class SendCaptchaCallback extends JsonResponseListener {
    final LoginPresenter presenter;

    SendCaptchaCallback(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(JSONObject response) {
        presenter.view.onCaptchaSent(true);
        presenter.view.onStop();
        presenter.captchaTimer.start();
        presenter.captchaSent = true;
    }

    @Override
    public void onError(Exception e, boolean isRetryAble) {
        presenter.view.onStop();
        if (isRetryAble) {
            presenter.view.showNetworkError(false);
        } else {
            presenter.view.onCaptchaSent(false);
        }
    }
}
