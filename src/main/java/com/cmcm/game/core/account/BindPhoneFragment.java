/*
 * Screen where the user enters a phone number and an SMS captcha and binds them to the account.
 * Button clicks go through listener classes to a BindMobilePresenter. The presenter reports back
 * through the BindMobileView methods here: toasts for validation and outcome, focus on the captcha
 * field after a successful send, and a countdown on the send button. View references are filled in
 * createView and cleared in onDestroyView, and updateCountdown checks for the cleared button.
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

/**
 * 游客绑定手机号码页面
 */
public final class BindPhoneFragment extends BasePage implements BindMobileView {

    /**
     * Package-visible so the click listeners can read the entered text; it is null between
     * onDestroyView and the next createView.
     */
    EditText phoneInput;

    EditText captchaInput;

    private Button sendCaptchaButton;

    private Button bindButton;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the host to deliver options-menu callbacks to this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Returns the concrete BindMobilePresenter. The click listeners cast getPresenter() back to
     * this type, so an override must return a compatible presenter.
     */
    protected BindMobilePresenter newPresenter() {
        return new BindMobilePresenter(this);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are looked up by resource name through ResIds rather than through
        // generated R constants.
        final View view = inflater.inflate(ResIds.getLayoutId(inflater.getContext(), "cm_page_bind_phone"), container, false);

        phoneInput = (EditText) view.findViewById(ResIds.getIdId(view.getContext(), "cm_phone_number_et"));

        captchaInput = (EditText) view.findViewById(ResIds.getIdId(view.getContext(), "cm_captcha_et"));

        sendCaptchaButton = (Button) view.findViewById(ResIds.getIdId(view.getContext(), "cm_receive_captcha_bt"));

        bindButton = (Button)  view.findViewById(ResIds.getIdId(view.getContext(), "cm_bind_phone_bt"));

        return view;
    }

    @Override
    protected void bindListeners() {
        sendCaptchaButton.setOnClickListener(new SendCaptchaClickListener(this));
        bindButton.setOnClickListener(new BindClickListener(this));
    }

    @Override
    protected String getTitle() {
        return getString(ResIds.getStringId(getContext(),"cm_title_bind_phone"));
    }

    @Override
    public void onDestroyView() {
        // Drops the view references so the destroyed view hierarchy is not held after this point.
        phoneInput = null;
        captchaInput = null;
        sendCaptchaButton = null;
        bindButton = null;
        super.onDestroyView();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void showMobileEmpty() {
        showToast(ResIds.getStringId(getContext(),"cm_toast_phone_number_empty"));
    }

    @Override
    public void showMobileInvalid() {
        showToast(ResIds.getStringId(getContext(),"cm_toast_phone_number_invalid"));
    }

    @Override
    public void showCodeEmpty() {
        showToast(ResIds.getStringId(getContext(),"cm_toast_captcha_empty"));
    }

    @Override
    public void showCodeInvalid() {
        showToast(ResIds.getStringId(getContext(),"cm_toast_captcha_invalid"));
    }

    @Override
    public void showPhoneBoundError() {
        showToast(ResIds.getStringId(getContext(),"cm_toast_phone_bound_failed"));
    }

    @Override
    public void onCaptchaSent(boolean success) {
        if (success) {
            showToast(ResIds.getStringId(getContext(),"cm_toast_send_captcha_success"));

            // Moves input focus to the captcha field so the user can type the received code.
            captchaInput.requestFocus();
        } else {
            showToast(ResIds.getStringId(getContext(),"cm_toast_send_captcha_failed"));

        }
    }

    @Override
    public void updateCountdown(long millis) {
        // Skips the update once onDestroyView has cleared the button.
        if (sendCaptchaButton != null) {
            // While time remains, the button is disabled and shows the whole seconds left,
            // truncated: 59500 ms shows 59.
            if (millis > 0) {
                sendCaptchaButton.setEnabled(false);
                sendCaptchaButton.setText(getString(
                        ResIds.getStringId(getContext(),"cm_captcha_freeze_time"),
                        TimeUnit.MILLISECONDS.toSeconds(millis)));
            } else {
                // At zero, the button is re-enabled and relabelled for requesting another code.
                sendCaptchaButton.setEnabled(true);
                sendCaptchaButton
                        .setText(ResIds.getStringId(getContext(),"cm_receive_captcha_again"));

            }
        }
    }

    @Override
    public void showBindSuccess() {
        showToast(ResIds.getStringId(getContext(),"cm_toast_bind_phone_success"));
    }

    @Override
    public void showBindFailed() {

        showToast(ResIds.getStringId(getContext(),"cm_toast_bind_phone_failed"));
    }
}
