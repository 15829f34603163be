/*
 * Invisible entry point that renders an empty View and lets UserLoginPresenter choose the
 * destination. It then replaces itself in android.R.id.content with a welcome, login-selector or
 * detected-login page. None of these transactions is added to the back stack. All use
 * commitAllowingStateLoss, so they do not throw when run after the host has saved its state.
 */
package com.cmcm.game.core.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.game.core.internal.BasePage;
import com.cmcm.game.core.internal.BasePresenter;
import com.cmcm.game.core.fragment.PageTransaction;

public final class LoginEntryPage extends BasePage
        implements LoginEntryView {
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected UserLoginPresenter newPresenter() {
        return new UserLoginPresenter(this);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    @Override
    public void openWelcome(String name) {
        Bundle args = new Bundle();
        // WelcomeFragment receives the nickname plus a flag telling it to ignore the login result.
        args.putBoolean("page:key_ignore_login_result", true);
        args.putString("page:key_nickname", name);
        PageTransaction trans = getFragmentManager().beginTransaction();
        trans.replace(android.R.id.content, createPage(getContext(), WelcomeFragment.class, args));
        trans.commitAllowingStateLoss();
    }

    @Override
    public void openLoginSelector() {
        Bundle args = new Bundle();
        // Opens the selector with its cmc option hidden.
        args.putBoolean("page:key_hide_cmc", true);

        PageTransaction trans = getFragmentManager().beginTransaction();
        trans.replace(android.R.id.content, createPage(getContext(), LoginSelectorPage.class, args));
        trans.commitAllowingStateLoss();
    }

    @Override
    public void openDetectedLogin(String nickname, String token) {
        // DetectedLoginPage requires both keys and throws if either is missing.
        Bundle args = new Bundle();
        args.putString("page:key_nickname", nickname);
        args.putString("page:key_token", token);

        PageTransaction trans = getFragmentManager().beginTransaction();
        trans.replace(android.R.id.content, createPage(getContext(), DetectedLoginPage.class, args));
        trans.commitAllowingStateLoss();
    }
}
