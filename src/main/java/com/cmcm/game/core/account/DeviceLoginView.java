/*
 * Page callbacks DeviceLoginPresenter and its reply handlers use to toggle the guest and cm
 * options and to show the login outcome.
 */
package com.cmcm.game.core.account;

import android.content.Context;

import com.cmcm.game.core.internal.PageView;
import com.cmcm.game.core.internal.ResultCallback;
import com.cmcm.game.core.internal.SessionListener;

public interface DeviceLoginView extends SessionListener, ResultCallback, PageView {
   Context getContext();

   void hideCmcOption();

   void showLoginSuccess();

   void showLoginError();

   void hideGuestOption();

   void showCmcOption();
}
