/*
 * Validates a password change locally and, when every check passes, posts the encrypted old and
 * new passwords together with the stored access token. Checks run in a fixed order and return at
 * the first failure, so one click shows at most one validation toast. The shared callback logs out
 * and closes the page on success, or reports the failure on error.
 */
package com.cmcm.game.core.account;

import android.text.TextUtils;

import com.cmcm.game.core.internal.BasePresenter;
import com.cmcm.game.core.internal.Crypto;
import com.cmcm.game.core.internal.GameSdk;
import com.cmcm.game.core.internal.JsonResponseListener;
import com.cmcm.game.core.internal.PostRequest;
import com.cmcm.game.core.internal.PreferenceStore;

import org.json.JSONObject;

public final class ChangePasswordPresenter extends BasePresenter {
    final ChangePasswordView view;
    /**
     * One listener instance is reused for every request this presenter starts.
     */
    private final JsonResponseListener callback = new JsonResponseListener() {
        @Override
        public void onSuccess(JSONObject json) {
            // The current session is logged out before the state change is reported and the page
            // closes, so the success toast appears as the page leaves.
            GameSdk.getInstance().logout();
            view.onStateChanged(true);

            view.showUpdateSuccess();
            view.onStop();
            view.close();
        }

        @Override public void onError(Exception e, boolean networkError) {
            view.onStop();
            // A network error only disables actions and shows no toast; server error code 37 maps
            // to the wrong-current-password toast, and any other code to the generic failure
            // toast.
            if (networkError) {
                view.setActionEnabled(false);
            } else if (getErrorCode() == 37) {
                view.showCurrentPasswordError();
            } else {
                view.showUpdateFailed();
            }
        }
    };

    ChangePasswordPresenter(ChangePasswordView view) {
        super(view);
        this.view = view;
    }

    // Callbacks for UI event dispatches

    void changePassword(String originPassword, String newPassword, String confirmedPassword) {
        if (TextUtils.isEmpty(originPassword)) {
            view.showCurrentPasswordEmpty();
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            view.showNewPasswordEmpty();
            return;
        }
        // PASSWORD_PATTERN accepts 6 to 20 characters: "abc12" (5) fails and "abc123" passes. This
        // runs before the confirmation check, so a short new password is reported as invalid even
        // when confirmation is empty.
        if (!RegisterPresenter.PASSWORD_PATTERN.matcher(newPassword).matches()) {
            view.showPasswordInvalid();
            return;
        }
        if (TextUtils.isEmpty(confirmedPassword)) {
            view.showConfirmPasswordEmpty();
            return;
        }
        // Confirmation is never pattern-checked itself; it only has to equal the new password,
        // which has already passed the format check.
        if (!newPassword.equals(confirmedPassword)) {
            view.showNewPasswordsDiff();
            return;
        }

        view.onStart();

        PostRequest request = new PostRequest("https://sy.game.example/1/api/up_pwd", callback);
        // Both passwords are encrypted with the same embedded public key; the access token is sent
        // exactly as stored.
        request.putParam("old_pwd",
                Crypto.rsaEncrypt("MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALuCRM5wqGt5Ehhq/pdGHVFZ5kemv5NSSaOf6wc0GBJZ4ZBRGsg0SnYsdbb3p3/a9L5IU66b72tWDb89jZur4jUCAwEAAQ==",
                        originPassword))
                .putParam("new_pwd",
                        Crypto.rsaEncrypt("MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALuCRM5wqGt5Ehhq/pdGHVFZ5kemv5NSSaOf6wc0GBJZ4ZBRGsg0SnYsdbb3p3/a9L5IU66b72tWDb89jZur4jUCAwEAAQ==",
                                newPassword))
                .putParam("access_token", PreferenceStore.getAccessToken());
        view.startRequest(request);
    }
}
