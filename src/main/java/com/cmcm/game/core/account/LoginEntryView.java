/*
 * View contract for the login entry host. Besides session, result and page callbacks, it can open
 * the login selector, the detected-login page or the welcome page, and it supplies a Context.
 */
package com.cmcm.game.core.account;

import android.content.Context;

import com.cmcm.game.core.internal.PageView;
import com.cmcm.game.core.internal.ResultCallback;
import com.cmcm.game.core.internal.SessionListener;

public interface LoginEntryView extends SessionListener, ResultCallback, PageView {

    void openLoginSelector();

    void openDetectedLogin(String nickname, String token);

    void openWelcome(String nickname);

    Context getContext();
}
