/*
 * Offers one-tap sign-in with an account that was already detected. The nickname and token arrive
 * as fragment arguments. The presenter shows the nickname and verifies the token when sign-in is
 * pressed. The other button replaces this page with LoginSelectorPage on the back stack, so
 * pressing back returns here.
 */
package com.cmcm.game.core.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.game.core.internal.BasePage;
import com.cmcm.game.core.internal.BasePresenter;
import com.cmcm.game.core.internal.ResIds;
import com.cmcm.game.core.fragment.PageTransaction;

public final class DetectedLoginPage extends BasePage
        implements DetectedLoginView {
    private TextView nicknameView;
    private View signInButton, anotherTypeButton;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The page must be created with an arguments bundle. A null nickname, or a null or empty
     * token, throws IllegalArgumentException; an empty nickname is accepted.
     */
    protected DetectedLoginPresenter newPresenter() {
        Bundle bundle = getArguments();
        String nickname = bundle.getString("page:key_nickname");
        String token = bundle.getString("page:key_token");
        if (nickname == null || TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("cannot find page:key_nickname or page:key_token");
        }

        return new DetectedLoginPresenter(this, nickname, token);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                ResIds.getLayoutId(inflater.getContext(), "cm_page_detected_login"), container,
                false);
        nicknameView = (TextView) view
                .findViewById(ResIds.getIdId(view.getContext(), "cm_nickname_tv"));
        signInButton = view
                .findViewById(ResIds.getIdId(view.getContext(), "cm_sign_in_btn"));
        anotherTypeButton = view
                .findViewById(
                        ResIds.getIdId(view.getContext(), "cm_sign_in_another_type_btn"));
        return view;
    }

    @Override
    protected void bindListeners() {
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DetectedLoginPresenter) getPresenter()).signIn();
            }
        });
        anotherTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // page:key_hide_cmc makes the selector's presenter start with its cmc option
                // hidden; addToBackStack lets back return to this page.
                Bundle args = new Bundle();
                args.putBoolean("page:key_hide_cmc", true);
                PageTransaction trans = getFragmentManager().beginTransaction();
                trans.replace(android.R.id.content, createPage(getContext(), LoginSelectorPage.class,
                        args));
                trans.addToBackStack(null);
                trans.commit();
            }
        });
    }

    @Override
    protected String getTitle() {
        return formatTitle(ResIds.getStringId(getContext(), "cm_title_cmcm_login"));
    }

    @Override
    public void onDestroyView() {
        nicknameView = null;
        signInButton = null;
        anotherTypeButton = null;
        super.onDestroyView();
    }

    @Override
    public void showNickname(String nickname) {
        // Skipped when the view is already destroyed; otherwise the name is shown selected on a
        // single line.
        if (nicknameView != null) {
            nicknameView.setText(nickname);
            nicknameView.setSelected(true);
            nicknameView.setSingleLine();
        }
    }
}
