/*
 * Loads the signed-in user's info for the profile screen. start hides the bind-phone entry, then,
 * if the view is active, shows progress and sends a signed request carrying the stored access
 * token; UserInfoCallback handles the reply. accountType and uid come from the page arguments and
 * are read back by ProfileFragment to choose its layout and show the uid.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.internal.BasePresenter;
import com.cmcm.game.core.internal.GameSdk;
import com.cmcm.game.core.internal.PreferenceStore;
import com.cmcm.game.core.internal.SignedRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用户信息界面
 */
public final class ProfilePresenter extends BasePresenter {
    final ProfileView view;

    final int accountType;
    private final long uid;

    ProfilePresenter(ProfileView view, int accountType, long uid) {
        super(view);
        this.view = view;
        this.accountType = accountType;
        this.uid = uid;
    }

    @Override
    protected void start() {
        // When not logged in, it shows an empty message and closes the view; execution then
        // continues with the steps below.
        if (!GameSdk.isLoggedIn()) {
            view.showMessage("");
            view.close();
        }
        view.hideBindPhoneEntry();

        if (view.isActive()) {
            view.onStart();
            final Map<String, String> params = new LinkedHashMap<>();
            params.put("access_token", PreferenceStore.getAccessToken());
            final SignedRequest request = SignedRequest.buildSignedUrl("https://game-sdk.example/1/api/user_info",
                    params, new UserInfoCallback(this));
            view.sendRequest(request);
        }

    }

    int getAccountType() {
        return accountType;
    }

    long getUid() {
        return uid;
    }


}
