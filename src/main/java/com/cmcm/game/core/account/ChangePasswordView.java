/*
 * Callbacks that ChangePasswordPresenter uses to report each validation or server outcome, added
 * to the session, state and page contracts this interface extends.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.internal.PageView;
import com.cmcm.game.core.internal.SessionListener;
import com.cmcm.game.core.internal.StateCallback;

public interface ChangePasswordView extends SessionListener, StateCallback, PageView {
    void showCurrentPasswordError();

    void showNewPasswordsDiff();

    void showCurrentPasswordEmpty();

    void showNewPasswordEmpty();

    void showConfirmPasswordEmpty();

    void showPasswordInvalid();

    void showUpdateSuccess();

    void showUpdateFailed();
}
