/*
 * Applies user info fetched by ProfilePresenter. It stops progress and shows the nickname. For
 * account type 3, it shows the bind-phone entry when the user has no phone; otherwise it stores
 * type 2 and rebuilds the profile page, which then picks the type-2 layout. Errors stop progress,
 * and only retryable ones show a message.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.auth.UserInfoHandler;
import com.cmcm.game.core.internal.PreferenceStore;

class UserInfoCallback extends UserInfoHandler {
    final ProfilePresenter presenter;

    UserInfoCallback(ProfilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onUserInfo(UserInfo info) {
        presenter.view.onStop();
        presenter.view.setNickname(info.nickname);
        if (presenter.accountType == 3) {
            if(!info.mobile) {
                presenter.view.showBindPhoneEntry();
            }
            if(info.mobile){
                //更新为手机登录
                PreferenceStore.setAccountType(2);
                presenter.view.openProfile();
            }
        }

    }

    @Override
    public void onError(Exception error, boolean isRetryAble) {
        presenter.view.onStop();
        if (isRetryAble) {
            presenter.view.showNetworkError(false);
        }
    }
}
