/*
 * Contract between PayPresenter and its page: toasts, the product display, the host Activity the
 * pay SDKs need, and postPayResult, which may be called from a worker thread.
 */
package com.cmcm.game.core.account;

import android.app.Activity;

import com.cmcm.game.core.internal.PayResultCallback;
import com.cmcm.game.core.internal.PageView;
import com.cmcm.game.core.internal.PageCallbacks;
import com.cmcm.game.core.internal.SessionListener;

public interface PayView extends SessionListener, PayResultCallback, PageView, PageCallbacks {
   void showCancelToast();

   void showInvalidPayTypeToast();

   void showPayFailedToast();

   void showPaySuccessToast();

   void showProductInfo(String productName, String price);

   Activity getHostActivity();

   void postPayResult(String result);
}
