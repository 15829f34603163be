/*
 * Keeps the detected nickname and token, reports a view event and shows the nickname when the page
 * appears. On signIn it verifies the token. On success the token becomes the stored access token
 * with account type 4, and the page returns it and closes. On failure it returns a failed result
 * and disables actions.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.auth.VerifyHandler;
import com.cmcm.game.core.internal.BasePresenter;
import com.cmcm.game.core.internal.BaseRequest;
import com.cmcm.game.core.internal.PreferenceStore;
import com.cmcm.game.core.internal.Events.Event6;
import com.cmcm.game.core.stats.LoginRegReport;

public final class DetectedLoginPresenter extends BasePresenter {
    final DetectedLoginView view;
    private final String nickname;
    final String token;

    DetectedLoginPresenter(DetectedLoginView view, String nickname, String token) {
        super(view);
        this.view = view;
        this.nickname = nickname;
        this.token = token;
    }

    @Override protected void onShow() {
        new LoginRegReport(2, 4).report();

        view.showNickname(nickname);
    }

    void signIn() {
        view.onStart();

        BaseRequest request = VerifyHandler.verify(token, new VerifyHandler() {
            @Override public void onVerified(long uid) {
                new Event6("cmc_login").report();
                new LoginRegReport(3, 4).report();

                // Only a verified token is persisted; the error path leaves stored preferences
                // untouched.
                PreferenceStore.setAccessToken(token);
                PreferenceStore.setAccountType(4);

                view.onStop();
                view.onResult(true, token);
                view.close();
            }

            @Override public void onError(Exception e, boolean networkError) {
                // Every failure returns a failed result and disables actions; only non-network
                // errors also send the LoginRegReport.
                view.onStop();
                view.onResult(false, null);
                if (!networkError) {
                    new LoginRegReport(4, 4).report();
                }
                view.setActionEnabled(false);
            }
        });

        view.startRequest(request);
    }
}
