/*
 * Opens the welcome page once user info arrives, greeting the user by nickname; if the lookup
 * fails, the welcome page shows the uid string passed in instead.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.auth.UserInfoHandler;

class UsernameCallback extends UserInfoHandler {
    final UserLoginPresenter presenter;
    final String uid;

    UsernameCallback(UserLoginPresenter presenter, String uid) {
        this.presenter = presenter;
        this.uid = uid;
    }

    @Override
    public void onUserInfo(UserInfo info) {
        presenter.host.onStop();
        presenter.host.openWelcome(info.nickname);
    }

    @Override
    public void onError(Exception error, boolean isRetryAble) {
        presenter.host.onStop();
        presenter.host.openWelcome(uid);
    }
}
