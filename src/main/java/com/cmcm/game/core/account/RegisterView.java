/*
 * Callbacks RegisterPresenter uses for validation and server outcomes, plus setPasswordShown,
 * called whenever its visibility flag is toggled, restored or re-shown.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.internal.PageView;
import com.cmcm.game.core.internal.ResultCallback;
import com.cmcm.game.core.internal.SessionListener;

public interface RegisterView extends SessionListener, ResultCallback, PageView {
    void showInvalidUsername();

    void showInvalidPassword();

    void showUsernameDuplicated();

    void showRegisterSuccess();

    void showRegisterFailed();

    void setPasswordShown(boolean show);
}
