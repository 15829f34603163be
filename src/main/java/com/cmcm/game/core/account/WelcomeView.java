/*
 * Welcome page contract: on top of the result and page callbacks, it displays a username.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.internal.PageView;
import com.cmcm.game.core.internal.ResultCallback;

/**
 * 欢迎界面
 */
public interface WelcomeView extends ResultCallback, PageView {

    void setUsername(String username);
}
