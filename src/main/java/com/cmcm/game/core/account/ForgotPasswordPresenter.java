/*
 * Fetches the customer-service content with a signed request when the page is shown and passes its
 * "content" string to the view. When no network is available, or on any request or parse failure,
 * it disables actions and sends the view back.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.internal.BasePresenter;
import com.cmcm.game.core.internal.JsonResponseListener;
import com.cmcm.game.core.internal.SignedRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class ForgotPasswordPresenter extends BasePresenter {
    final ForgotPasswordView view;
    private final JsonResponseListener callback = new JsonResponseListener() {
        @Override public void onSuccess(JSONObject json) {
            view.onStop();
            try {
                view.showContent(json.getString("content"));
            } catch (JSONException e) {
                // A response without a "content" string takes the same path as a failed
                // non-network request.
                onError(e, false);
            }
        }

        @Override public void onError(Exception e, boolean networkError) {
            view.onStop();
            view.setActionEnabled(false);
            view.showServiceError();
        }
    };

    ForgotPasswordPresenter(ForgotPasswordView view) {
        super(view);
        this.view = view;
    }

    @Override protected void onShow() {
        view.onStart();

        // Checked before any request is built, so offline use never reaches the network.
        if (!view.isNetworkAvailable()) {
            view.setActionEnabled(false);
            view.showServiceError();
        } else {
            SignedRequest request = SignedRequest
                    .buildSignedUrl("https://sy.game.example/1/api/customer_service", null, callback);
            view.startRequest(request);
        }
    }
}
