package com.cmcm.game.core.account;

import com.cmcm.game.core.auth.UserInfoHandler;

class CodeVerifyCallback extends UserInfoHandler {
    final UserLoginPresenter presenter;

    final String phone;

    CodeVerifyCallback(UserLoginPresenter presenter, String phone) {
        this.presenter = presenter;
        this.phone = phone;
    }

    @Override
    public void onUserInfo(UserInfo userInfo) {
        presenter.host.onStop();
        presenter.host.openDetectedLogin(userInfo.nickname, phone);
    }

    @Override
    public void onError(Exception error, boolean isRetryAble) {
        presenter.onLoginCancelled();
    }
}
