/*
 * Last step of device and cm login: after the token verifies, it sends a login event and report
 * keyed by account type, then reports success to the host with the stored access token; on failure
 * it reports a failed result and shows a network or login error.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.auth.VerifyHandler;
import com.cmcm.game.core.internal.Events;
import com.cmcm.game.core.internal.PreferenceStore;
import com.cmcm.game.core.stats.LoginRegReport;

class GuestLoginCallback extends VerifyHandler {
   final boolean registerMode;
   final DeviceLoginPresenter presenter;
   final int type;

   GuestLoginCallback(DeviceLoginPresenter presenter, int type, boolean registerMode) {
      this.presenter = presenter;
      this.type = type;
      this.registerMode = registerMode;
   }

   @Override
   public void onVerified(long value) {
      // Type 3 uses registerMode to tell a new registration from a repeat login, type 4 always
      // sends cmc_login, and any other type sends no login event but still sends the report.
      if(this.type == 3) {
         (new Events.LoginEvent(this.registerMode?"guest_register":"guest_login")).send();
      } else if(this.type == 4) {
         (new Events.LoginEvent("cmc_login")).send();
      }

      (new LoginRegReport(3, this.type)).send();
      this.presenter.host.showLoginSuccess();
      this.presenter.host.onStop();
      this.presenter.host.onResult(true, PreferenceStore.getAccessToken());
      this.presenter.host.hideLoading();
   }

   @Override
   public void onError(Exception error, boolean networkError) {
      this.presenter.host.onStop();
      this.presenter.host.onResult(false, null);
      if(networkError) {
         this.presenter.host.showNetworkError(false);
      } else {
         (new LoginRegReport(4, this.type)).send();
         this.presenter.host.showLoginError();
      }

   }
}
