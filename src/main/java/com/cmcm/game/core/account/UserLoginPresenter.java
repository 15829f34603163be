/*
 * Chooses how the entry page logs in. With a stored access token it verifies it through
 * AutoLoginCallback; with none it binds the token service, and onBindResult either trades the
 * service token at cm_login or, when the bind fails, goes back to the login selector.
 * requestUserInfo and loginWithToken send the same signed user_info request but pass the reply to
 * different callbacks.
 */
package com.cmcm.game.core.account;

import android.text.TextUtils;

import com.cmcm.game.core.auth.VerifyHandler;
import com.cmcm.game.core.internal.BaseRequest;
import com.cmcm.game.core.internal.BasePresenter;
import com.cmcm.game.core.internal.PostRequest;
import com.cmcm.game.core.internal.PreferenceStore;
import com.cmcm.game.core.internal.ServiceListener;
import com.cmcm.game.core.internal.SignedRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UserLoginPresenter extends BasePresenter implements ServiceListener.ConnectionCallback {
   final LoginEntryPage host;
   ServiceListener tokenRequester;

   UserLoginPresenter(LoginEntryPage host) {
      super(host);
      this.host = host;
      this.tokenRequester = new ServiceListener(this);
   }

   @Override
   protected void onStart() {
      this.host.onStart();
      // Without network it shows the error and hides loading, and no login path is tried.
      if(!this.host.isNetworkConnected()) {
         this.host.showNetworkError(false);
         this.host.hideLoading();
      } else {
         String token = PreferenceStore.getAccessToken();
         // A stored token takes priority, so the service is bound only when the store holds no
         // token.
         if(TextUtils.isEmpty(token)) {
            this.tokenRequester.bind(this.host.getContext());
         } else {
            BaseRequest request = VerifyHandler.verify(token, new AutoLoginCallback(this), true);
            this.host.sendRequest(request);
         }
      }

   }

   final void requestUserInfo(String token, String uid) {
      this.host.onStart();
      // LinkedHashMap keeps the parameters in insertion order for buildSignedUrl.
      Map<String, String> params = new LinkedHashMap<>();
      params.put("access_token", token);
      SignedRequest request = SignedRequest.buildSignedUrl("https://api.game.example/1/api/user_info", params, new UsernameCallback(this, uid));
      this.host.sendRequest(request);
   }

   @Override
   protected void onStop() {
      if(this.tokenRequester != null) {
         this.tokenRequester.unbind(this.host.getContext());
      }

   }

   final void onLoginCancelled() {
      this.host.onStop();
      this.host.openLoginSelector();
   }

   void loginWithToken(String token) {
      Map<String, String> params = new LinkedHashMap<>();
      params.put("access_token", token);
      // The token itself is handed to DetectedAccountCallback, whereas requestUserInfo passes the
      // uid to its callback.
      SignedRequest request = SignedRequest.buildSignedUrl("https://api.game.example/1/api/user_info", params, new DetectedAccountCallback(this, token));
      this.host.sendRequest(request);
   }

   @Override
   public void onBindResult(ServiceListener.BindResult token) {
      PostRequest request = new PostRequest("https://api.game.example/1/api/cm_login", new SessionLoginCallback(this));
      request.putParam("token", token.text);
      this.host.sendRequest(request);
   }

   /**
    * A bind that fails is handled like a user cancel: the page returns to the login selector.
    */
   @Override
   public void onBindResult(boolean success) {
      this.onLoginCancelled();
   }
}
