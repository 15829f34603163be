/*
 * Handles the result of verifying a stored token for UserLoginPresenter. On success it stops the
 * host's progress, reports success with the stored access token, then requests user info. A
 * retryable failure shows a network error and closes the host. Any other failure is logged and
 * falls back to binding through the presenter's token requester, using the host's Context.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.auth.VerifyHandler;
import com.cmcm.game.core.internal.PreferenceStore;
import com.cmcm.game.core.stats.LoginRegReport;

class AutoLoginCallback extends VerifyHandler {
    final UserLoginPresenter presenter;

    AutoLoginCallback(UserLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onVerified(long uid) {
        final String token = PreferenceStore.getAccessToken();
        presenter.host.onStop();
        presenter.host.onResult(true, token);
        presenter.requestUserInfo(token, String.valueOf(uid));//获取用户信息

        new LoginRegReport(5).report();
    }

    @Override
    public void onError(Exception error, boolean isRetryAble) {
        presenter.host.onResult(false, null);
        if (isRetryAble) {
            presenter.host.onStop();
            presenter.host.showNetworkError(false);
            presenter.host.close();
        } else {
            new LoginRegReport(6).report();
            presenter.tokenRequester.bind(presenter.host.getContext());
        }
    }
}
