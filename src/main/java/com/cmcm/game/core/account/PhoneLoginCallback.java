/*
 * Finishes phone-code login once the token is verified. On success it reports events, shows
 * success, stops progress, hands the stored access token to the result callback and closes the
 * page. That token was saved by CodeLoginCallback before verification. On failure it stops
 * progress and reports failure, showing a network error when retryable, or logging and showing a
 * sign-in failure otherwise.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.auth.VerifyHandler;
import com.cmcm.game.core.internal.Events;
import com.cmcm.game.core.internal.PreferenceStore;
import com.cmcm.game.core.stats.LoginRegReport;

class PhoneLoginCallback extends VerifyHandler {
    final LoginPresenter presenter;

    PhoneLoginCallback(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onVerified(long uid) {

        new Events.Event6("phone_login").report();
        new LoginRegReport(3, 2).report();
        presenter.view.showSignInSuccess();
        presenter.view.onStop();
        presenter.view.onResult(true, PreferenceStore.getAccessToken());
        presenter.view.close();
    }


    @Override
    public void onError(Exception e, boolean isRetryAble) {
        presenter.view.onStop();
        presenter.view.onResult(false, null);
        if (isRetryAble) {
            presenter.view.showNetworkError(false);
        } else {
            new LoginRegReport(4, 2).report();
            presenter.view.showSignInFailed();
        }
    }

}
