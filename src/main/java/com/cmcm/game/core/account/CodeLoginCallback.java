/*
 * Handles the token returned by the phone-and-code login request. The token is stored together
 * with account type 2 before LoginPresenter verifies it, so PhoneLoginCallback later reads that
 * stored token. Failures stop progress and report failure. Non-retryable failures are logged and
 * shown as an invalid-captcha message for error code 33, or as a generic sign-in failure
 * otherwise.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.auth.TokenHandler;
import com.cmcm.game.core.internal.PreferenceStore;
import com.cmcm.game.core.stats.LoginRegReport;

class CodeLoginCallback extends TokenHandler {

    final LoginPresenter presenter;

    CodeLoginCallback(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onToken(String token, String expiresIn) {
        PreferenceStore.setAccessToken(token);
        PreferenceStore.setAccountType(2);

        presenter.loginWithToken(token);
    }

    @Override
    public void onError(Exception e, boolean isRetryAble) {
        presenter.view.onStop();
        presenter.view.onResult(false, null);
        if (isRetryAble) {
            presenter.view.showNetworkError(false);
        } else {
            new LoginRegReport(4, 2).report();
            if (getErrorCode() == 33) {
                presenter.view.showCaptchaInvalidError();
            } else {
                presenter.view.showSignInFailed();
            }
        }
    }
}
