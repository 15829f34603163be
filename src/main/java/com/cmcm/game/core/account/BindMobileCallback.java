/*
 * Handles the server reply to a bind-mobile request for BindMobilePresenter. Success records
 * account type 2 in PreferenceStore, ends the busy state, shows success and closes the page.
 * Failure ends the busy state and picks one message by error kind.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.internal.JsonResponseListener;
import com.cmcm.game.core.internal.PreferenceStore;
import org.json.JSONObject;

class BindMobileCallback extends JsonResponseListener {
    final BindMobilePresenter presenter;

    BindMobileCallback(BindMobilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(JSONObject response) {
        PreferenceStore.setAccountType(2);
        presenter.view.onStop();
        presenter.view.showBindSuccess();
        presenter.view.finish();
    }

    @Override
    public void onError(Exception error, boolean httpError) {
        presenter.view.onStop();

        // Transport errors are checked before any server error code. Code 39 maps to the
        // phone-bound message and 33 to the invalid-code message; any other code gets the generic
        // failure.
        if (httpError) {
            presenter.view.handleError(false);
        } else if (getErrorCode() == 39) {
            presenter.view.showPhoneBoundError();
        } else if (getErrorCode() == 33) {
            presenter.view.showCodeInvalid();
        } else {
            presenter.view.showBindFailed();
        }
    }
}
