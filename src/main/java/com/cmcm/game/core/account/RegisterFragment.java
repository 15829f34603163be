/*
 * Registration page, built the same way as LoginFragment. It looks up its layout and views by name
 * through ResIds, attaches listeners in setListeners, and shows RegisterView callbacks as toasts
 * or as the password toggle state. RegisterPresenter is created here, and the listeners reach it
 * through presenter(). The view references exist only between onCreateView and onDestroyView.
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

public final class RegisterFragment extends BasePage implements RegisterView {
    /**
     * Delegates to createPresenter so the presenter is a RegisterPresenter, which
     * RegisterPasswordToggleListener casts to.
     */
    @Override
    protected BasePresenter onCreatePresenter() {
        return createPresenter();
    }

    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter(this);
    }

    public RegisterFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout name is specific to registration, but the username, password and toggle ids
        // use the same names as the login page; only the button id differs.
        View view = inflater.inflate(
                ResIds.getLayoutId(inflater.getContext(), "cm_page_cm_register"), container,
                false);

        usernameInput = (EditText) view.findViewById(
                ResIds.getIdId(view.getContext(), "cm_user_name_et"));
        passwordInput = (EditText) view.findViewById(
                ResIds.getIdId(view.getContext(), "cm_password_et"));
        passwordToggle = (ImageView) view.findViewById(ResIds.getIdId(view.getContext(),
                        "cm_switch_password_shown_iv")
        );
        registerButton = (Button) view.findViewById(
                ResIds.getIdId(view.getContext(), "cm_sign_up_bt"));

        return view;
    }

    /**
     * Must run after onCreateView, while the fields are non-null.
     */
    @Override
    public void setListeners() {
        passwordToggle.setOnClickListener(new RegisterPasswordToggleListener(this));
        registerButton.setOnClickListener(new RegisterClickListener(this));
    }

    @Override
    protected String getTitle() {
        return getString(ResIds.getStringId(getContext(), "cm_title_cm_register"));
    }

    @Override
    public void onDestroyView() {
        // Drops the view references so the fragment does not keep the detached hierarchy.
        usernameInput = null;
        passwordInput = null;
        passwordToggle = null;
        registerButton = null;

        super.onDestroyView();
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    /**
     * Works like LoginFragment.setPasswordVisible: the field's visibility and the icon change
     * together, so the two never disagree.
     */
    @Override
    public void setPasswordShown(boolean shown) {
        ViewUtils.setPasswordVisible(passwordInput, shown);

        if (shown) {
            passwordToggle.setImageResource(ResIds.getDrawableId(getContext(), "cm_password_show"));
        } else {
            passwordToggle.setImageResource(ResIds.getDrawableId(getContext(), "cm_password_hide"));
        }
    }

    /**
     * Each message resolves its string resource by name at call time and shows it as a toast.
     */
    @Override
    public void showInvalidUsername() {
        showToast(ResIds.getStringId(getContext(), "cm_toast_username_invalid"));
    }

    @Override
    public void showInvalidPassword() {
        showToast(ResIds.getStringId(getContext(), "cm_toast_password_invalid"));
    }

    @Override
    public void showUsernameDuplicated() {
        showToast(ResIds.getStringId(getContext(), "cm_toast_username_duplicated"));
    }

    @Override
    public void showRegisterSuccess() {
        showToast(ResIds.getStringId(getContext(), "cm_toast_sign_up_success"));
    }

    @Override
    public void showRegisterFailed() {
        showToast(ResIds.getStringId(getContext(), "cm_toast_sign_up_failed"));
    }

    /**
     * Package-private, unlike the controls below, so other classes in the package can read the
     * entered text.
     */
    EditText usernameInput;
    EditText passwordInput;

    private ImageView passwordToggle;
    private Button registerButton;
}
