/*
 * Drives login with a phone number and an SMS code. sendCaptcha and loginWithCode validate input
 * locally, show progress and post a request whose callback class reports back to the view. A
 * successful code login yields a token, which loginWithToken verifies before the view is told of
 * success. The captchaSent flag, set by the send callback, is saved with instance state so the
 * countdown control can be reset after recreation.
 */
package com.cmcm.game.core.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.cmcm.game.core.auth.VerifyHandler;
import com.cmcm.game.core.internal.BasePresenter;
import com.cmcm.game.core.internal.BaseRequest;
import com.cmcm.game.core.internal.JsonResponseListener;
import com.cmcm.game.core.internal.PostRequest;
import com.cmcm.game.core.stats.LoginRegReport;

import java.util.regex.Pattern;

/**
 * 手机号验证码登录
 */
public final class LoginPresenter extends BasePresenter {
    /**
     * Eleven digits, starting with 1 and with a second digit from 3 to 9. For example, 13812345678
     * matches, while 12812345678 and 1381234567 do not.
     */
    public static final Pattern phonePattern = Pattern.compile("^1[3-9]\\d{9}$");

    final LoginView view;

    /**
     * Counts 60 s in 1 s steps; SendCaptchaCallback starts it after a successful send.
     */
    final CountDownTimer captchaTimer = new CaptchaCountDownTimer(this, 60000L, 1000L);

    /**
     * One listener instance is reused for every captcha request.
     */
    private final JsonResponseListener sendCaptchaCallback = new SendCaptchaCallback(this);

    boolean captchaSent;

    LoginPresenter(LoginView view) {
        super(view);
        this.view = view;
    }

    @Override
    protected void start() {
        new LoginRegReport(2, 2).report();

    }

    // region 保存/恢复状态

    @Override
    protected void saveInstanceState(Bundle outState) {
        outState.putBoolean("sent_captcha_once", captchaSent);
    }

    @Override
    protected void restoreInstanceState(Bundle inState) {
        captchaSent = inState.getBoolean("sent_captcha_once");
        // Only the flag is restored, not the remaining time. Passing 0, the same value the timer
        // sends when it finishes, resets the countdown display.
        if (captchaSent) {
            view.updateCaptchaCountdown(0);
        }
    }

    // endregion

    void sendCaptcha(String phone) {
        // Checks run in order (empty, then format), and each returns at the first error, so no
        // request is sent.
        if (TextUtils.isEmpty(phone)) {
            view.showPhoneEmptyError();
            return;
        }

        if (!phonePattern.matcher(phone).matches()) {
            view.showPhoneInvalidError();
            return;
        }

        // Progress is shown before the request; SendCaptchaCallback calls onStop on both its
        // success and error paths.
        view.onStart();
        final PostRequest request = new PostRequest("https://game-sdk.example/1/api/sms",
                sendCaptchaCallback);
        request.putParam("mobile", phone);
        view.sendRequest(request);
    }

    void loginWithCode(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            view.showPhoneEmptyError();
            return;
        }

        if (!phonePattern.matcher(phone).matches()) {
            view.showPhoneInvalidError();
            return;
        }

        // The code is only checked for emptiness; a wrong code comes back from the server through
        // CodeLoginCallback.
        if (TextUtils.isEmpty(code)) {
            view.showCaptchaEmptyError();
            return;
        }

        view.onStart();
        final PostRequest request = new PostRequest("https://game-sdk.example/1/api/code_login",
                new CodeLoginCallback(this));
        request.putParam("name", phone).putParam("code", code);
        view.sendRequest(request);
    }

    void loginWithToken(String token) {
        // The verification result goes to PhoneLoginCallback, which completes or fails the login
        // on the view.
        final BaseRequest request = VerifyHandler.verify(token, new PhoneLoginCallback(this));
        view.sendRequest(request);
    }
}
