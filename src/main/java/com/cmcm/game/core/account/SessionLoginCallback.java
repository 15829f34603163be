/*
 * Receives a token from a token request and passes it to UserLoginPresenter for login; any error,
 * retryable or not, cancels the login.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.auth.TokenHandler;

class SessionLoginCallback extends TokenHandler {
    final UserLoginPresenter presenter;

    SessionLoginCallback(UserLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onToken(String token, String expiresIn) {
        presenter.loginWithToken(token);
    }

    @Override
    public void onError(Exception error, boolean isRetryAble) {
        presenter.onLoginCancelled();
    }

}
