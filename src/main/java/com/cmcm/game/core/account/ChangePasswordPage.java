/*
 * Shows a form with current, new and confirmed password fields and a commit button. A click reads
 * the three texts and hands them to ChangePasswordPresenter, which validates them, sends the
 * request and then calls back into the show methods here, each of which toasts one named string
 * resource. createView must run before bindListeners, because the listener is attached to the
 * button that createView looks up. onDestroyView drops every view reference, and back navigation
 * is always enabled.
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

public final class ChangePasswordPage extends BasePage
        implements ChangePasswordView {
    /**
     * Set in createView and nulled in onDestroyView, so the click handler that reads them only
     * works while the view exists.
     */
    EditText oldPasswordEt, newPasswordEt, confirmPasswordEt;
    private Button commitButton;

    @Override
    protected BasePresenter createPresenter() {
        // The base class obtains the presenter through createPresenter; newPresenter returns the
        // same object typed as ChangePasswordPresenter, which the click handler casts back to.
        return newPresenter();
    }

    protected ChangePasswordPresenter newPresenter() {
        return new ChangePasswordPresenter(this);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Layout and view ids are resolved by name at runtime through ResIds; attachToRoot is
        // false because the caller attaches the returned view itself.
        View view = inflater.inflate(
                ResIds.getLayoutId(inflater.getContext(), "cm_page_change_password"), container,
                false);
        oldPasswordEt = (EditText) view
                .findViewById(ResIds.getIdId(view.getContext(), "cm_current_password_et"));
        newPasswordEt = (EditText) view
                .findViewById(ResIds.getIdId(view.getContext(), "cm_new_password_et"));
        confirmPasswordEt = (EditText) view
                .findViewById(ResIds.getIdId(view.getContext(), "cm_new_password_confirm_et"));
        commitButton = (Button) view
                .findViewById(ResIds.getIdId(view.getContext(), "cm_change_password_commit_bt"));
        return view;
    }

    @Override
    protected void bindListeners() {
        // The raw field texts are passed unchanged, empty ones included; every check is made in
        // the presenter's changePassword, not here.
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ChangePasswordPresenter) getPresenter())
                        .changePassword(oldPasswordEt.getText().toString(),
                                newPasswordEt.getText().toString(),
                                confirmPasswordEt.getText().toString());
            }
        });
    }

    @Override
    protected String getTitle() {
        return formatTitle(ResIds.getStringId(getContext(), "cm_title_change_password"));
    }

    @Override
    public void onDestroyView() {
        oldPasswordEt = null;
        newPasswordEt = null;
        confirmPasswordEt = null;
        commitButton = null;
        // Cleared so the page does not keep the destroyed view tree; a later createView sets them
        // again.
        super.onDestroyView();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void showCurrentPasswordError() {
        // Reached only from the server error path (error code 37), not from the local empty or
        // format checks.
        showToast(ResIds.getStringId(getContext(), "cm_toast_current_password_error"));
    }

    @Override
    public void showNewPasswordsDiff() {
        showToast(ResIds.getStringId(getContext(), "cm_toast_new_passwords_diff"));
    }

    @Override
    public void showCurrentPasswordEmpty() {
        showToast(ResIds.getStringId(getContext(), "cm_toast_current_password_empty"));
    }

    @Override
    public void showNewPasswordEmpty() {
        showToast(ResIds.getStringId(getContext(), "cm_toast_new_password_empty"));
    }

    @Override
    public void showConfirmPasswordEmpty() {
        showToast(ResIds.getStringId(getContext(), "cm_toast_confirmed_password_empty"));
    }

    @Override
    public void showPasswordInvalid() {
        showToast(ResIds.getStringId(getContext(), "cm_toast_password_invalid"));
    }

    @Override
    public void showUpdateSuccess() {
        showToast(ResIds.getStringId(getContext(), "cm_toast_update_success"));
    }

    @Override
    public void showUpdateFailed() {
        showToast(ResIds.getStringId(getContext(), "cm_toast_update_failed"));
    }
}
