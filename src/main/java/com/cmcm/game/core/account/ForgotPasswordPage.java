/*
 * Displays one block of server-provided text in a simple text layout. ForgotPasswordPresenter
 * fetches it when the page is shown and calls showContent. On failure it calls showServiceError,
 * which here navigates back instead of showing a message.
 */
package com.cmcm.game.core.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.game.core.internal.BasePage;
import com.cmcm.game.core.internal.BasePresenter;
import com.cmcm.game.core.internal.ResIds;

public final class ForgotPasswordPage extends BasePage implements ForgotPasswordView {
    private TextView contentView;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected ForgotPasswordPresenter newPresenter() {
        return new ForgotPasswordPresenter(this);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                ResIds.getLayoutId(inflater.getContext(), "cm_page_simple_text"), container,
                false);
        contentView = (TextView) view
                .findViewById(ResIds.getIdId(view.getContext(), "cm_simple_content_tv"));
        return view;
    }

    @Override
    protected String getTitle() {
        return formatTitle(ResIds.getStringId(getContext(), "cm_forgot_password"));
    }

    @Override
    public void onDestroyView() {
        contentView = null;
        super.onDestroyView();
    }

    @Override
    public void showServiceError() {
        // Leaves the page rather than showing an empty text view.
        navigateBack();
    }

    @Override
    public void showContent(String content) {
        // Null after onDestroyView, so a response that arrives late is dropped.
        if (contentView != null) {
            contentView.setText(content);
        }
    }
}
