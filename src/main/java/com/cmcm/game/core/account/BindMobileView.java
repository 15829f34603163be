/*
 * Screen contract for the bind-mobile page: input-validation messages, countdown updates, and the
 * outcome of sending a code and of binding, called by the presenter and its callbacks.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.internal.PageView;
import com.cmcm.game.core.internal.SessionListener;

public interface BindMobileView extends SessionListener, PageView {
    void showMobileEmpty();
    void showMobileInvalid();
    void showCodeEmpty();
    void showCodeInvalid();

    /**
     * Receives the remaining milliseconds while the countdown runs, and 0 when it ends or after a
     * restore.
     */
    void updateCountdown(long millisUntilFinish);

    void showPhoneBoundError();
    void showBindSuccess();
    void showBindFailed();

    void onCaptchaSent(boolean success);
}
