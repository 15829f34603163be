package com.cmcm.game.core.account;

import com.cmcm.game.core.common.BaseView;
import com.cmcm.game.core.internal.ResultCallback;
import com.cmcm.game.core.internal.SessionListener;

/**
 * Adds only the nickname display to the shared callbacks.
 */
public interface DetectedLoginView extends SessionListener, ResultCallback, BaseView {
    void showNickname(String nickname);
}
