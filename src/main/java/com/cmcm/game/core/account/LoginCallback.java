/*
 * First step of password login. When a token arrives, it stores the token and account type 1, then
 * hands the token to PasswordLoginPresenter.loginWithToken for verification. On failure it ends
 * the busy state, reports a false result with no token, and shows a message chosen by error kind.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.auth.TokenHandler;
import com.cmcm.game.core.internal.PreferenceStore;
import com.cmcm.game.core.stats.LoginRegReport;

class LoginCallback extends TokenHandler {
    final PasswordLoginPresenter presenter;

    LoginCallback(PasswordLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onToken(String accessToken, String expiresIn) {
        PreferenceStore.setAccessToken(accessToken);
        PreferenceStore.setAccountType(1);

        presenter.loginWithToken(accessToken);
    }

    @Override
    public void onError(Exception error, boolean httpError) {
        presenter.view.onStop();

        presenter.view.onResult(false, null);

        // Transport errors skip the LoginRegReport and go to the shared handler. Server errors are
        // reported first; then code 37 shows the password message, 35 the unknown-username
        // message, and any other code the generic failure.
        if (httpError) {
            presenter.view.handleError(false);
        } else {
            new LoginRegReport(4, 1).report();

            if (getErrorCode() == 37) {
                presenter.view.showPasswordEmpty();
            } else if (getErrorCode() == 35) {
                presenter.view.showUsernameUnknown();
            } else {
                presenter.view.showLoginFailed();
            }
        }
    }
}
