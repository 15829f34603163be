/*
 * Pay page: shows the product from the CMPayInfo in its arguments, lets the user pick one of two
 * pay methods and forwards clicks and results to PayPresenter. onCreateView only looks up views,
 * listeners are attached in onViewReady, and onDestroyView nulls the view fields again. Results
 * arrive two ways: onActivityResult goes to handlePayResult, while postPayResult comes from the
 * Alipay worker thread and is queued when the fragment has no activity, then replayed on the next
 * onAttach.
 */
package com.cmcm.game.core.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cmcm.game.core.internal.BasePage;
import com.cmcm.game.core.internal.BasePresenter;
import com.cmcm.game.core.internal.ResIds;
import com.cmcm.game.sdk.CMPayInfo;

public final class PayFragment extends BasePage implements PayView {
   /**
    * Package-visible so the listeners can read and toggle the two buttons; each checked listener
    * unchecks the other button when its own becomes checked.
    */
   RadioButton alipayButton;
   private Button payButton;
   private TextView priceView;
   private TextView productNameView;
   RadioButton wechatButton;

   /**
    * Holds one result that arrived while detached; a second result before reattaching replaces the
    * first.
    */
   private boolean hasPendingMessage = false;
   private String pendingMessage;

   @Override
   protected BasePresenter onCreatePresenter() {
      return this.createPresenter();
   }

   @Override
   public Activity getHostActivity() {
      return super.getActivity();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setKeepAlive(true);
   }

   /**
    * The arguments must hold a CMPayInfo under page:key_pay_info; without it, creating the
    * presenter fails with a NullPointerException that names the key.
    */
   protected PayPresenter createPresenter() {
      CMPayInfo payInfo = this.getArguments().getParcelable("page:key_pay_info");
      if(payInfo == null) {
         throw new NullPointerException("cannot find page:key_pay_info");
      } else {
         return new PayPresenter(this, payInfo);
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(ResIds.getLayoutId(inflater.getContext(), "cm_page_pay"), container, false);
      this.productNameView = (TextView)view.findViewById(ResIds.getIdId(view.getContext(), "cm_pay_product_name"));
      this.priceView = (TextView)view.findViewById(ResIds.getIdId(view.getContext(), "cm_pay_product_price"));
      this.alipayButton = (RadioButton)view.findViewById(ResIds.getIdId(view.getContext(), "cm_pay_alipay_cb"));
      this.wechatButton = (RadioButton)view.findViewById(ResIds.getIdId(view.getContext(), "cm_pay_wechat_cb"));
      this.payButton = (Button)view.findViewById(ResIds.getIdId(view.getContext(), "cm_pay_confirm_btn"));
      return view;
   }

   @Override
   public void onViewReady() {
      this.alipayButton.setOnCheckedChangeListener(new AlipayCheckedListener(this));
      this.wechatButton.setOnCheckedChangeListener(new WechatCheckedListener(this));
      this.payButton.setOnClickListener(new PayClickListener(this));
   }

   @Override
   protected void onBackClick() {
      ((PayPresenter)this.getPresenter()).onUserCancel();
      super.onBackClick();
   }

   @Override
   protected String getTitle() {
      return this.getString(ResIds.getStringId(this.getContext(), "cm_title_pay"));
   }

   @Override
   public void onDestroyView() {
      this.productNameView = null;
      this.priceView = null;
      this.alipayButton = null;
      this.wechatButton = null;
      this.payButton = null;
      super.onDestroyView();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      ((PayPresenter)this.getPresenter()).handlePayResult(requestCode, resultCode, data);
   }

   @Override
   public void showProductInfo(String productName, String price) {
      // Uses productNameView, so it must only run while the view exists, between onCreateView and
      // onDestroyView.
      this.productNameView.setSelected(true);
      this.productNameView.setSingleLine();
      this.productNameView.setText(productName);
      this.priceView.setText(String.valueOf(price));
   }

   @Override
   public void showCancelToast() {
      this.showToast(ResIds.getStringId(this.getContext(), "cm_order_cancel"));
   }

   @Override
   public void showInvalidPayTypeToast() {
      this.showToast(ResIds.getStringId(this.getContext(), "cm_invalid_pay_type"));
   }

   @Override
   public void showPayFailedToast() {
      this.showToast(ResIds.getStringId(this.getContext(), "cm_pay_fail"));
   }

   @Override
   public void showPaySuccessToast() {
      this.showToast(ResIds.getStringId(this.getContext(), "cm_pay_success"));
   }

   @Override
   public void postPayResult(String result) {
      Activity activity = getActivity();
      // Without an activity the result is kept until the page is attached again.
      if (activity == null) {
         hasPendingMessage = true;
         pendingMessage = result;
      } else {
         // postPayResult is called from the AlipayRunnable thread, so the result is moved onto the
         // UI thread before anything touches the view.
         activity.runOnUiThread(new AlipayResultRunnable(this, result));
      }
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // Replays the result stored while detached and clears both fields, so it is handled only
      // once.
      if (hasPendingMessage) {
         ((PayPresenter)this.getPresenter()).handleAlipayResult(pendingMessage);
         hasPendingMessage = false;
         pendingMessage = null;
      }
   }
}
