/*
 * Handles the device_login reply: a token is stored as account type 3 and then verified; an error
 * reports a failed result and shows a network or login error.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.auth.TokenHandler;
import com.cmcm.game.core.internal.PreferenceStore;
import com.cmcm.game.core.stats.LoginRegReport;

class DeviceLoginCallback extends TokenHandler {
   final DeviceLoginPresenter presenter;

   DeviceLoginCallback(DeviceLoginPresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public void onToken(String accessToken, String extra) {
      PreferenceStore.setAccessToken(accessToken);
      PreferenceStore.setAccountType(3);
      this.presenter.completeLogin(accessToken, 3, false);
   }

   @Override
   public void onError(Exception error, boolean networkError) {
      // Code 35 clears the stored device password, so the next deviceLogin takes the register
      // branch with a new random password instead of resending the same sign.
      if(this.getCode() == 35) {
         PreferenceStore.setDevicePwd("");
      }

      this.presenter.host.onStop();
      this.presenter.host.onResult(false, null);
      if(networkError) {
         this.presenter.host.showNetworkError(false);
      } else {
         (new LoginRegReport(4, 3)).send();
         this.presenter.host.showLoginError();
      }

   }
}
