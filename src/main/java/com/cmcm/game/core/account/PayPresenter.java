/*
 * Runs the payment flow for one CMPayInfo. startOrder posts an order request, and OrderCallback
 * parses the reply into a UserInfo used as a carrier: name holds the order id, level the pay type,
 * nickname the Alipay order string and avatar the plugin token id. handleOrderResponse starts the
 * payment that matches the level. Alipay runs on a worker thread and returns through the view to
 * handleAlipayResult, while onActivityResult reaches handlePayResult; both end in finishPayment,
 * which shows a toast, calls onResult and sends events. The order id is kept in saved state across
 * recreation.
 */
package com.cmcm.game.core.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcm.game.core.internal.AliPayResult;
import com.cmcm.game.core.internal.AppConfig;
import com.cmcm.game.core.internal.BasePresenter;
import com.cmcm.game.core.internal.Events;
import com.cmcm.game.core.internal.GameSdk;
import com.cmcm.game.core.internal.JsonResponseListener;
import com.cmcm.game.core.internal.PostRequest;
import com.cmcm.game.core.internal.PreferenceStore;
import com.cmcm.game.core.internal.UserInfo;
import com.cmcm.game.core.stats.PayReport;
import com.cmcm.game.sdk.CMPayInfo;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import org.json.JSONObject;

public final class PayPresenter extends BasePresenter {
   /**
    * Set when an order reply arrives; handlePayResult needs it non-null to count a success, and it
    * is saved and restored with the page state.
    */
   private String orderId;
   final PayView view;
   private final CMPayInfo payInfo;

   PayPresenter(PayView view, CMPayInfo payInfo) {
      super(view);
      this.view = view;
      this.payInfo = payInfo;
   }

   @Override
   protected void onStart() {
      // Checked in order: no network shows an error only, not logged in also reports a failed
      // result, and the product is shown only when both checks pass.
      if(!this.view.isNetworkConnected()) {
         this.view.showNetworkError(false);
         this.view.hideLoading();
      } else if(!GameSdk.isLoggedIn()) {
         this.notifyResult(false, null, null);
         this.view.showToastText("请登录后再使用支付功能");
         this.view.hideLoading();
      } else {
         this.view.showProductInfo(this.payInfo.getProductName(), String.valueOf(this.payInfo.getPrice()));
      }
   }

   void onUserCancel() {
      this.view.showCancelToast();
      (new Events.PayResultEvent("user_cancel")).send();
      this.notifyResult(false, null, null);
   }

   void startOrder(boolean alipay, boolean wechat) {
      // The checked listeners uncheck one button when the other is checked, so both true is
      // treated as an impossible state and throws; neither checked only shows a toast.
      if(alipay && wechat) {
         throw new RuntimeException();
      } else if(!alipay && !wechat) {
         this.view.showInvalidPayTypeToast();
      } else {
         this.view.onStart();
         int payType;
         // 4 is sent for the alipay button and 22 otherwise; OrderCallback copies the same number
         // into the UserInfo level, which picks the launch branch.
         if(alipay) {
            payType = 4;
         } else {
            payType = 22;
         }

         PostRequest request = new PostRequest("https://api.game.example/1/api/order", new OrderCallback(payType));
         // Price and server id are turned into strings, and the access token is read from the
         // store when the order is placed.
         request.putParam("access_token", PreferenceStore.getAccessToken()).putParam("game_id", AppConfig.getGameId()).putParam("channel_id", AppConfig.getChannelId()).putParam("notify_url", AppConfig.getNotifyUrl()).putParam("server_id", String.valueOf(this.payInfo.getServerId())).putParam("cp_total_price", String.valueOf(this.payInfo.getPrice())).putParam("cp_goods_name", this.payInfo.getProductName()).putParam("cp_goods_desc", this.payInfo.getProductDescription()).putParam("cp_order_id", this.payInfo.getCpOrderId()).putParam("cp_role", this.payInfo.getRoleName()).putParam("pay_type", String.valueOf(payType));
         this.view.sendRequest(request);
      }

   }

   @Override
   protected void onRestoreState(Bundle bundle) {
      if(bundle != null) {
         this.orderId = bundle.getString("order_id_temp");
      }
   }

   @Override
   protected void onSaveState(Bundle bundle) {
      bundle.putString("order_id_temp", this.orderId);
   }

   /**
    * requestCode and resultCode are not read, and a null intent is ignored. Only a resultCode
    * extra equal to success, in any case, with a known orderId counts: "SUCCESS" with orderId set
    * finishes as paid, while "fail" goes to finishPayment(""), which shows the failure toast and
    * reports a failed result without sending a pay result event.
    */
   void handlePayResult(int requestCode, int resultCode, Intent data) {
      if(data != null) {
         String payResult = data.getExtras().getString("resultCode");
         if(!TextUtils.isEmpty(payResult) && payResult.equalsIgnoreCase("success") && this.orderId != null) {
            this.finishPayment("2");
         } else {
            this.finishPayment("");
         }
      }
   }

   private void notifyResult(boolean success, String cpOrderId, String orderId) {
      this.view.onResult(success, cpOrderId, orderId);
   }

   /**
    * Calls view.onStop first on both paths; null means the order request failed or its reply could
    * not be parsed.
    */
   private void handleOrderResponse(UserInfo order) {
      this.view.onStop();
      if(order != null) {
         (new Events.OrderEvent(order.getName())).send();
         this.orderId = order.getName();
         // The level holds the pay type chosen in startOrder, so the launch matches the radio
         // button that was checked.
         if(order.getLevel() == 4) {
            this.runAlipay(order.getNickname());
         } else if (order.getLevel() == 22) {
            // The token id from the order reply goes into a RequestMsg with the WAP trade type,
            // and the plugin is started with the host Activity.
            String tokenId = order.getAvatar();
            RequestMsg msg = new RequestMsg();
            msg.setTokenId(tokenId);
            msg.setTradeType(MainApplication.PAY_WX_WAP);

            PayPlugin.unifiedH5Pay(view.getHostActivity(), msg);
         }
      } else {
         this.view.showNetworkError(false);
         this.notifyResult(false, null, null);
         (new Events.PayResultEvent("other")).send();
         this.view.hideLoading();
      }

   }

   /**
    * PayTask.pay blocks, so it runs on a new thread, and the result comes back through
    * view.postPayResult rather than straight to this presenter.
    */
   private void runAlipay(String orderInfo) {
      AlipayRunnable task = new AlipayRunnable(this, orderInfo);
      Thread thread = new Thread(task);
      thread.start();
   }

   void handleAlipayResult(String result) {
      boolean paySuc = false;
      if (!TextUtils.isEmpty(result)) {
         AliPayResult aliPayResult = new AliPayResult(result);
         aliPayResult.getResult();
         // Only result status 9000 counts as paid; an empty result or any other status finishes
         // through finishPayment(null) as a failure.
         if (aliPayResult.getResultStatus().equals("9000")) {
            paySuc = true;
         }
      }

      if (paySuc) {
         this.finishPayment("2");
      } else {
         this.finishPayment(null);
      }
   }

   /**
    * Three outcomes: "2" is success, any other non-null string shows the failure toast and a
    * failed result only, and null also sends the other event and hides loading. On success
    * onResult gets the caller's order id and the server order id, and both the pay event and the
    * pay report are sent.
    */
   private void finishPayment(String result) {
      if(result != null) {
         if("2".equals(result)) {
            this.view.showPaySuccessToast();
            this.notifyResult(true, this.payInfo.getCpOrderId(), this.orderId);
            (new Events.PayResultEvent("pay_success")).send();
            (new PayReport(this.payInfo.getProductName(), "" + this.payInfo.getPrice())).send();
            this.view.hideLoading();
         } else {
            this.view.showPayFailedToast();
            this.notifyResult(false, null, null);
         }
      } else {
         this.view.showPayFailedToast();
         this.notifyResult(false, null, null);
         (new Events.PayResultEvent("other")).send();
         this.view.hideLoading();
      }

   }

   /**
    * Inner class so it can reach handleOrderResponse; it keeps the pay type because the reply's
    * fields differ by type.
    */
   private class OrderCallback extends JsonResponseListener {
      private final int payType;

      private OrderCallback(int payType) {
         this.payType = payType;
      }

      @Override
      public void onSuccess(JSONObject json) {
         try {
            UserInfo userInfo = new UserInfo();
            JSONObject args = json.getJSONObject("args");
            userInfo.setCode(this.getCode());
            userInfo.setLevel(this.payType);
            // Both types read order_id and redirect_uri at the top level; type 4 then takes
            // args.data and type 22 takes args.token_id. Any missing key throws a JSONException,
            // which the catch below sends to onError.
            if(this.payType == 4) {
               userInfo.setName(json.getString("order_id"));
               userInfo.setTitle(json.getString("redirect_uri"));
               userInfo.setNickname(args.getString("data"));
            }
            if(this.payType == 22) { // wx
               userInfo.setName(json.getString("order_id"));
               userInfo.setTitle(json.getString("redirect_uri"));
               userInfo.setAvatar(args.getString("token_id"));
            }
            PayPresenter.this.handleOrderResponse(userInfo);
         } catch (Exception e) {
            this.onError(e, false);
         }

      }

      /**
       * Every failure, network or not, takes the null path: network error, failed result, other
       * event and hidden loading.
       */
      @Override
      public void onError(Exception e, boolean networkError) {
         PayPresenter.this.handleOrderResponse(null);
      }
   }
}
