/*
 * Handles the cm_login reply for DeviceLoginPresenter: a token is stored as account type 4 and
 * then verified; an error calls host.onStop, reports a failed result and shows either a network or
 * login error.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.auth.TokenHandler;
import com.cmcm.game.core.internal.PreferenceStore;
import com.cmcm.game.core.stats.LoginRegReport;

class CmLoginCallback extends TokenHandler {
   final DeviceLoginPresenter presenter;

   CmLoginCallback(DeviceLoginPresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public void onToken(String accessToken, String extra) {
      PreferenceStore.setAccessToken(accessToken);
      PreferenceStore.setAccountType(4);
      // The false registered flag has no effect here, because GuestLoginCallback only reads it for
      // type 3.
      this.presenter.completeLogin(accessToken, 4, false);
   }

   @Override
   public void onError(Exception error, boolean networkError) {
      this.presenter.host.onStop();
      this.presenter.host.onResult(false, null);
      if(networkError) {
         this.presenter.host.showNetworkError(false);
      } else {
         (new LoginRegReport(4, 4)).send();
         this.presenter.host.showLoginError();
      }

   }
}
