/*
 * Callbacks that LoginPresenter and its request handlers use to show validation errors, captcha
 * send results, the captcha countdown and the sign-in outcome.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.internal.PageView;
import com.cmcm.game.core.internal.ResultCallback;
import com.cmcm.game.core.internal.SessionListener;

/**
 * 手机号验证码登录界面
 */
public interface LoginView extends SessionListener, ResultCallback, PageView {

    void showPhoneEmptyError();

    void showPhoneInvalidError();

    void showCaptchaEmptyError();

    void showCaptchaInvalidError();

    void updateCaptchaCountdown(long millis);

    void showSignInSuccess();

    void showSignInFailed();

    void onCaptchaSent(boolean success);
}
