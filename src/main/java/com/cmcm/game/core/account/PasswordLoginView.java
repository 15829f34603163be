/*
 * Screen contract for password login. It combines the session busy state, result delivery and page
 * control with the login messages and the password-visibility switch that PasswordLoginPresenter
 * drives.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.internal.PageView;
import com.cmcm.game.core.internal.ResultCallback;
import com.cmcm.game.core.internal.SessionListener;

public interface PasswordLoginView extends SessionListener, ResultCallback, PageView {
    void showUsernameEmpty();
    void showPasswordEmpty();
    void showUsernameUnknown();
    void showLoginSuccess();
    void showLoginFailed();

    void setPasswordVisible(boolean visible);
}
