/*
 * Password-login page. It inflates a layout found by name through ResIds, keeps references to the
 * inputs and buttons, and wires a small listener class to each one in setListeners. It implements
 * PasswordLoginView so PasswordLoginPresenter and its callbacks can show toasts and switch
 * password visibility. Registration and password recovery open as new pages on the back stack. The
 * view references are cleared in onDestroyView, so they are usable only between onCreateView and
 * onDestroyView.
 */
package com.cmcm.game.core.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import com.cmcm.game.core.internal.BasePage;
import com.cmcm.game.core.internal.BasePresenter;
import com.cmcm.game.core.internal.ViewUtils;
import com.cmcm.game.core.internal.ResIds;

public final class LoginFragment extends BasePage implements PasswordLoginView {
    /**
     * BasePage asks for its presenter here. The work is delegated to createPresenter so the object
     * is a PasswordLoginPresenter, which the click listeners cast to.
     */
    @Override
    protected BasePresenter onCreatePresenter() {
        return createPresenter();
    }

    protected PasswordLoginPresenter createPresenter() {
        return new PasswordLoginPresenter(this);
    }

    public LoginFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Layout and view ids are resolved by name through ResIds rather than generated constants,
        // so each name here must match the resources exactly.
        View view = inflater.inflate(
                ResIds.getLayoutId(inflater.getContext(), "cm_page_cm_login"), container,
                false);

        usernameInput = (EditText) view.findViewById(
                ResIds.getIdId(view.getContext(), "cm_user_name_et"));
        passwordInput = (EditText) view.findViewById(
                ResIds.getIdId(view.getContext(), "cm_password_et"));
        passwordToggle = (ImageView) view.findViewById(
                ResIds.getIdId(view.getContext(), "cm_switch_password_shown_iv"));
        loginButton = (Button) view.findViewById(
                ResIds.getIdId(view.getContext(), "cm_sign_in_bt"));
        // The register and forgot-password controls are kept as plain Views because only click
        // listeners are set on them.
        registerButton = view.findViewById(
                ResIds.getIdId(view.getContext(), "cm_create_new_account_tv"));
        forgotPasswordButton = view.findViewById(
                ResIds.getIdId(view.getContext(), "cm_forgot_password_tv"));

        return view;
    }

    @Override
    protected String getTitle() {
        return getString(ResIds.getStringId(getContext(), "cm_title_cm_login"));
    }

    @Override
    public void onDestroyView() {
        // Nulls every view reference so the fragment does not hold the destroyed hierarchy, for
        // example while it sits on the back stack.
        usernameInput = null;
        passwordInput = null;
        passwordToggle = null;
        loginButton = null;
        registerButton = null;
        forgotPasswordButton = null;

        super.onDestroyView();
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    /**
     * Needs onCreateView to have run first, because the fields are null before it and again after
     * onDestroyView.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void setListeners() {
        passwordToggle.setOnClickListener(new PasswordToggleListener(this));
        loginButton.setOnClickListener(new LoginClickListener(this));
        registerButton.setOnClickListener(new OpenRegisterListener(this));
        forgotPasswordButton.setOnClickListener(new OpenForgotPasswordListener(this));
    }

    /**
     * Applies the visibility to the password field and swaps the toggle icon to match.
     * PasswordLoginPresenter calls this on start, on restore and on each toggle.
     */
    @Override
    public void setPasswordVisible(boolean visible) {
        ViewUtils.setPasswordVisible(passwordInput, visible);

        if (visible) {
            passwordToggle.setImageResource(ResIds.getDrawableId(getContext(), "cm_password_show"));
        } else {
            passwordToggle.setImageResource(ResIds.getDrawableId(getContext(), "cm_password_hide"));
        }
    }

    @Override
    public void showUsernameEmpty() {
        // Each show method resolves a string resource by name and shows it as a toast. The same
        // messages serve local validation and server errors.
        showToast(ResIds.getStringId(getContext(), "cm_toast_username_error"));
    }

    @Override
    public void showPasswordEmpty() {
        showToast(ResIds.getStringId(getContext(), "cm_toast_password_error"));
    }

    @Override
    public void showUsernameUnknown() {
        showToast(ResIds.getStringId(getContext(), "cm_toast_unknown_username"));
    }

    @Override
    public void showLoginSuccess() {
        showToast(ResIds.getStringId(getContext(), "cm_toast_sign_in_success"));
    }

    @Override
    public void showLoginFailed() {
        showToast(ResIds.getStringId(getContext(), "cm_toast_sign_in_failed"));
    }


    /**
     * Package-private so LoginClickListener can read the entered text; the controls below are
     * private because only this class touches them.
     */
    EditText usernameInput;
    EditText passwordInput;

    private ImageView passwordToggle;
    private Button loginButton;
    private View registerButton;
    private View forgotPasswordButton;
}
