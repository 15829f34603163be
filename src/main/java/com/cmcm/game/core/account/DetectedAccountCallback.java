/*
 * Receives user info fetched for a given token. On success it stops progress and opens the
 * detected-login page with the user's nickname and that token. Any error cancels the login through
 * the presenter.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.auth.UserInfoHandler;

class DetectedAccountCallback extends UserInfoHandler {
    final UserLoginPresenter presenter;

    final String token;

    DetectedAccountCallback(UserLoginPresenter presenter, String token) {
        this.presenter = presenter;
        this.token = token;
    }

    @Override
    public void onUserInfo(UserInfo userInfo) {
        presenter.host.onStop();
        presenter.host.openDetectedLogin(userInfo.nickname, token);
    }

    @Override
    public void onError(Exception error, boolean isRetryAble) {
        presenter.onLoginCancelled();
    }
}
