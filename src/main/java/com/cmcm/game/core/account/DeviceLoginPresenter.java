/*
 * Drives the device login page. onStart sends a page report, hides the guest option for stored
 * account types 1, 2 and 4, and binds the token service unless hideCmc is set. deviceLogin either
 * registers the device with a fresh random password or signs in with a signature built from the
 * stored one. Every token callback here (device register, device login, cm login) ends in
 * completeLogin, which verifies the token and hands the outcome to GuestLoginCallback. The token
 * from the service bind is kept for requestCmLogin.
 */
package com.cmcm.game.core.account;

import android.text.TextUtils;

import com.cmcm.game.core.auth.VerifyHandler;
import com.cmcm.game.core.internal.BaseRequest;
import com.cmcm.game.core.internal.BasePresenter;
import com.cmcm.game.core.internal.Crypto;
import com.cmcm.game.core.internal.PostRequest;
import com.cmcm.game.core.internal.PreferenceStore;
import com.cmcm.game.core.internal.ServiceListener;
import com.cmcm.game.core.stats.LoginRegReport;

public final class DeviceLoginPresenter extends BasePresenter implements ServiceListener.ConnectionCallback {
   /**
    * Set only by onBindResult; requestCmLogin reads token.text, so it must not run before a bind
    * has delivered a result.
    */
   private ServiceListener.BindResult token;
   final DeviceLoginView host;
   private final boolean tryCmLogin;
   private final boolean hideCmc;
   private ServiceListener tokenHelper;

   DeviceLoginPresenter(DeviceLoginView view, boolean tryCmLogin, boolean hideCmc) {
      super(view);
      this.host = view;
      this.tryCmLogin = tryCmLogin;
      this.hideCmc = hideCmc;
      this.tokenHelper = new ServiceListener(this);
   }

   @Override
   protected void onStart() {
      (new LoginRegReport(1, 0)).send();
      if(PreferenceStore.getAccountType() == 1 || PreferenceStore.getAccountType() == 2 || PreferenceStore.getAccountType() == 4) {
         this.host.hideGuestOption();
      }

      // The cm option is hidden on every start and shown only once onBindResult delivers a token;
      // with hideCmc true no bind is made, so it stays hidden.
      this.host.hideCmcOption();
      if(!this.hideCmc) {
         this.tokenHelper.bind(this.host.getContext());
      }

   }

   void requestCmLogin() {
      PostRequest request = new PostRequest("https://api.game.example/1/api/cm_login", new CmLoginCallback(this));
      request.putParam("token", this.token.text);
      this.host.sendRequest(request);
   }

   void deviceLogin(boolean showLoading) {
      // showLoading is false on the retry from DeviceRegisterCallback, so the start report and
      // host.onStart are not repeated.
      if(showLoading) {
         (new LoginRegReport(2, 3)).send();
         this.host.onStart();
      }

      String devicePwd = PreferenceStore.getDevicePwd();
      // An empty stored password means no registration is on record, or a callback cleared it
      // after code 24 or 35; the new password from Crypto.randomString(40) is saved by
      // DeviceRegisterCallback only when the server accepts it.
      if(TextUtils.isEmpty(devicePwd)) {
         String password = Crypto.randomString(40);
         PostRequest request = new PostRequest("https://api.game.example/1/api/device_register", new DeviceRegisterCallback(this, password));
         request.putParam("device_id", PreferenceStore.getDeviceId());
         request.putParam("pwd", password);
         request.putParam("platform", "1");
         this.host.sendRequest(request);
      } else {
         PostRequest request = new PostRequest("https://api.game.example/1/api/device_login", new DeviceLoginCallback(this));
         String deviceId = PreferenceStore.getDeviceId();
         // The sign is an HMAC-SHA256 over the stored password and device id, passed through
         // Crypto.md5HexOf twice; the password itself is not sent on this path.
         String sign = Crypto.md5HexOf(Crypto.hmacSha256(devicePwd, deviceId));
         sign = Crypto.md5HexOf(sign);
         request.putParam("sign", sign);
         request.putParam("device_id", PreferenceStore.getDeviceId());
         request.putParam("platform", "1");
         this.host.sendRequest(request);
      }

   }

   /**
    * Common last step for all three token callbacks; accountType and registered travel on to
    * GuestLoginCallback, which picks its event and report from them.
    */
   final void completeLogin(String accessToken, int accountType, boolean registered) {
      BaseRequest request = VerifyHandler.verify(accessToken, new GuestLoginCallback(this, accountType, registered));
      this.host.sendRequest(request);
   }

   @Override
   protected void onStop() {
      if(this.tokenHelper != null) {
         this.tokenHelper.unbind(this.host.getContext());
      }

   }

   @Override
   public void onBindResult(ServiceListener.BindResult result) {
      this.token = result;
      this.host.showCmcOption();
   }

   /**
    * A bind that fails without a token is ignored here, so the cm option stays hidden.
    */
   @Override
   public void onBindResult(boolean success) {
   }
}
