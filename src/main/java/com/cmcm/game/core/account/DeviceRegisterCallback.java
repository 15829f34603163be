/*
 * Handles the device_register reply. On success it stores the token, saves the password generated
 * for this request and finishes as account type 3 with registered set. Code 24 swaps in a new
 * random device id, clears the password and retries through deviceLogin; any other error reports
 * failure to the host.
 */
package com.cmcm.game.core.account;

import java.util.UUID;

import com.cmcm.game.core.auth.TokenHandler;
import com.cmcm.game.core.internal.PreferenceStore;
import com.cmcm.game.core.stats.LoginRegReport;

class DeviceRegisterCallback extends TokenHandler {
   final DeviceLoginPresenter presenter;
   final String password;

   DeviceRegisterCallback(DeviceLoginPresenter presenter, String password) {
      this.presenter = presenter;
      this.password = password;
   }

   @Override
   public void onToken(String accessToken, String extra) {
      PreferenceStore.setAccessToken(accessToken);
      // Saved only after the server accepted it, so a failed registration leaves the store empty
      // and the next attempt registers again.
      PreferenceStore.setDevicePwd(this.password);
      PreferenceStore.setAccountType(3);
      this.presenter.completeLogin(accessToken, 3, true);
   }

   @Override
   public void onError(Exception error, boolean networkError) {
      if(this.getCode() == 24) {
         // A fresh UUID with an empty password sends the retry down the register branch again,
         // under the new id.
         String deviceId = UUID.randomUUID().toString();
         PreferenceStore.setDeviceId(deviceId);
         PreferenceStore.setDevicePwd("");
         this.presenter.deviceLogin(false);
      } else {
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
}
