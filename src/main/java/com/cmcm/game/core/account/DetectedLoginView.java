/*
 * Detected sign-in page contract; the only addition is a way to display the nickname.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.internal.PageView;
import com.cmcm.game.core.internal.ResultCallback;
import com.cmcm.game.core.internal.SessionListener;

public interface DetectedLoginView extends SessionListener, ResultCallback, PageView {
    void showNickname(String nickname);
}
