/*
 * Final step of password login. When verification succeeds, it reports the login events, shows
 * success, ends the busy state, returns true with the stored access token and closes the page. On
 * error it returns false with no token and shows a message.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.auth.VerifyHandler;
import com.cmcm.game.core.internal.Events;
import com.cmcm.game.core.internal.PreferenceStore;
import com.cmcm.game.core.stats.LoginRegReport;

class PasswordVerifyCallback extends VerifyHandler {
    final PasswordLoginPresenter presenter;

    PasswordVerifyCallback(PasswordLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onVerified(long uid) {
        new Events.NamedEvent("cm_login").report();
        new LoginRegReport(3, 1).report();

        presenter.view.showLoginSuccess();
        presenter.view.onStop();

        // The token is read back from PreferenceStore, where LoginCallback wrote it before
        // verification began.
        presenter.view.onResult(true, PreferenceStore.getAccessToken());

        presenter.view.finish();
    }

    @Override
    public void onError(Exception error, boolean httpError) {
        presenter.view.onStop();

        presenter.view.onResult(false, null);

        // As in LoginCallback, only server-side failures are reported to LoginRegReport; here
        // every server error gets the generic failure message.
        if (httpError) {
            presenter.view.handleError(false);
        } else {
            new LoginRegReport(4, 1).report();

            presenter.view.showLoginFailed();
        }
    }
}
