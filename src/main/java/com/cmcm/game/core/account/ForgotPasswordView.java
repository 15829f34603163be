/*
 * Lets the presenter either show the fetched text or report that it could not be loaded.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.internal.PageView;
import com.cmcm.game.core.internal.SessionListener;

public interface ForgotPasswordView extends SessionListener, PageView {
    void showServiceError();

    void showContent(String content);
}
