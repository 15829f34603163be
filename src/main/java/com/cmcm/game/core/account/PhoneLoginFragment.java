/*
 * Phone-number login page: it inflates the layout, wires the captcha and sign-in buttons to
 * listeners that call LoginPresenter, and implements LoginView by turning presenter outcomes into
 * toasts and captcha button state. View fields live from onCreateView until onDestroyView, which
 * nulls them; updateCaptchaCountdown checks for that, so it can still be called after the view is
 * gone. The presenter is a LoginPresenter built with this page as its view, and the listeners cast
 * getPresenter() back to that type.
 */
package com.cmcm.game.core.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cmcm.game.core.internal.BasePage;
import com.cmcm.game.core.internal.BasePresenter;
import com.cmcm.game.core.internal.ResIds;

import java.util.concurrent.TimeUnit;

public final class PhoneLoginFragment extends BasePage implements LoginView {
   private Button captchaButton;
   /**
    * Package-visible so the click listeners can read the typed text directly.
    */
   EditText captchaInput;
   EditText phoneInput;
   private Button signInButton;

   @Override
   protected BasePresenter onCreatePresenter() {
      return this.createPresenter();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setKeepAlive(true);
   }

   protected LoginPresenter createPresenter() {
      return new LoginPresenter(this);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(ResIds.getLayoutId(inflater.getContext(), "cm_page_phone_login"), container, false);
      this.phoneInput = (EditText)view.findViewById(ResIds.getIdId(view.getContext(), "cm_phone_number_et"));
      this.captchaInput = (EditText)view.findViewById(ResIds.getIdId(view.getContext(), "cm_captcha_et"));
      this.captchaButton = (Button)view.findViewById(ResIds.getIdId(view.getContext(), "cm_receive_captcha_bt"));
      this.signInButton = (Button)view.findViewById(ResIds.getIdId(view.getContext(), "cm_sign_in_bt"));
      return view;
   }

   @Override
   public void onViewReady() {
      // Attached only after the views are looked up in onCreateView, since both listeners read the
      // input fields when clicked.
      this.captchaButton.setOnClickListener(new CaptchaClickListener(this));
      this.signInButton.setOnClickListener(new PhoneSignInClickListener(this));
   }

   @Override
   protected String getTitle() {
      return this.getString(ResIds.getStringId(this.getContext(), "cm_title_phone_login"));
   }

   @Override
   public void onDestroyView() {
      this.phoneInput = null;
      this.captchaInput = null;
      this.captchaButton = null;
      this.signInButton = null;
      super.onDestroyView();
   }

   @Override
   protected boolean shouldHideKeyboard() {
      return true;
   }

   @Override
   public void showPhoneEmptyError() {
      this.showToast(ResIds.getStringId(this.getContext(), "cm_toast_phone_number_empty"));
   }

   @Override
   public void showPhoneInvalidError() {
      this.showToast(ResIds.getStringId(this.getContext(), "cm_toast_phone_number_invalid"));
   }

   @Override
   public void showCaptchaEmptyError() {
      this.showToast(ResIds.getStringId(this.getContext(), "cm_toast_captcha_empty"));
   }

   @Override
   public void showCaptchaInvalidError() {
      this.showToast(ResIds.getStringId(this.getContext(), "cm_toast_captcha_invalid"));
   }

   @Override
   public void onCaptchaSent(boolean success) {
      if(success) {
         this.showToast(ResIds.getStringId(this.getContext(), "cm_toast_send_captcha_success"));
         this.captchaInput.requestFocus();
      } else {
         this.showToast(ResIds.getStringId(this.getContext(), "cm_toast_send_captcha_failed"));
      }

   }

   @Override
   public void updateCaptchaCountdown(long remainingMillis) {
      if(this.captchaButton != null) {
         if(remainingMillis > 0L) {
            this.captchaButton.setEnabled(false);
            this.captchaButton.setText(this.getString(ResIds.getStringId(this.getContext(), "cm_captcha_freeze_time"), TimeUnit.MILLISECONDS.toSeconds(remainingMillis)));
         } else {
            this.captchaButton.setEnabled(true);
            this.captchaButton.setText(ResIds.getStringId(this.getContext(), "cm_receive_captcha_again"));
         }
      }

   }

   @Override
   public void showSignInSuccess() {
      this.showToast(ResIds.getStringId(this.getContext(), "cm_toast_sign_in_success"));
   }

   @Override
   public void showSignInFailed() {
      this.showToast(ResIds.getStringId(this.getContext(), "cm_toast_sign_in_failed"));
   }
}
