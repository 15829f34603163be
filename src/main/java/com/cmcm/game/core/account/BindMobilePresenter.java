/*
 * Validates input for binding a mobile number to the signed-in account, then sends two kinds of
 * POST request through the view. One asks the server to send an SMS code; the other submits the
 * number together with that code. Each request carries the stored access token. SendSmsCallback
 * and BindMobileCallback handle the replies and reach back into view, countDownTimer and
 * sentCaptchaOnce. Only sentCaptchaOnce is kept in the saved instance state.
 */
package com.cmcm.game.core.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import com.cmcm.game.core.internal.JsonResponseListener;
import com.cmcm.game.core.internal.BasePresenter;
import com.cmcm.game.core.internal.PostRequest;
import com.cmcm.game.core.internal.PreferenceStore;

public final class BindMobilePresenter extends BasePresenter {
    /**
     * A single 60-second countdown ticking once a second (60000 ms / 1000 ms gives about 60
     * ticks), started by SendSmsCallback after a code is sent.
     */
    final CountDownTimer countDownTimer = new BindCaptchaCountDownTimer(this, 60000L, 1000L);
    private final JsonResponseListener smsCallback = new SendSmsCallback(this);
    private final JsonResponseListener bindCallback = new BindMobileCallback(this);
    final BindMobileView view;

    /**
     * Set by SendSmsCallback after a successful send and saved with the instance state, so a
     * recreated page knows a code already went out.
     */
    boolean sentCaptchaOnce;

    BindMobilePresenter(BindMobileView view) {
        super(view);

        this.view = view;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        outState.putBoolean("sent_captcha_once", sentCaptchaOnce);
    }

    @Override
    protected void restoreInstanceState(Bundle savedInstanceState) {
        sentCaptchaOnce = savedInstanceState.getBoolean("sent_captcha_once");
        // A restored page does not resume the countdown; it is told the countdown is at zero, the
        // same value onFinish sends.
        if (sentCaptchaOnce) {
            view.updateCountdown(0);
        }
    }

    void sendSmsCode(String mobile) {
        // Checks run in order and stop at the first failure: empty first, then no match for
        // LoginPresenter.phonePattern. Only a number that passes both reaches the network.
        if (TextUtils.isEmpty(mobile)) {
            view.showMobileEmpty();
        } else if (!LoginPresenter.phonePattern.matcher(mobile).matches()) {
            view.showMobileInvalid();
        } else {
            // onStart is the view's busy signal, and every callback path calls onStop to end it.
            view.onStart();

            PostRequest r = new PostRequest("https://game-center.example/1/api/sms", smsCallback);
            r.putParam("mobile", mobile);
            r.putParam("type", "1");
            r.putParam("access_token", PreferenceStore.getAccessToken());

            view.sendRequest(r);
        }
    }

    /**
     * Runs the same mobile checks as sendSmsCode, then requires a non-empty code. The code itself
     * is only judged by the server, and a rejection comes back through BindMobileCallback's error
     * path.
     */
    void bindMobile(String mobile, String code) {
        if (TextUtils.isEmpty(mobile)) {
            view.showMobileEmpty();
        } else if (!LoginPresenter.phonePattern.matcher(mobile).matches()) {
            view.showMobileInvalid();
        } else if (TextUtils.isEmpty(code)) {
            view.showCodeEmpty();
        } else {
            view.onStart();

            PostRequest r = new PostRequest("https://game-center.example/1/api/bind_mobile", bindCallback);
            r.putParam("code", code).putParam("mobile", mobile).
                    putParam("access_token", PreferenceStore.getAccessToken());
            view.sendRequest(r);
        }
    }
}
