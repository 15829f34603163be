/*
 * Welcome page shown after login, created with a nickname argument that WelcomePresenter displays.
 * Its two controls lead to the profile page or close the page. The presenter also closes the page
 * by itself after a delay, unless the profile entry cancels that.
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

public final class WelcomeFragment extends BasePage implements WelcomeView {

    private TextView usernameText;

    private View profileEntryView;

    private View closeView;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected WelcomePresenter newPresenter() {
        // The nickname argument is required; a missing key throws when the presenter is created.
        final String nickname = getArguments().getString("page:key_nickname");
        if (nickname == null) {
            throw new IllegalArgumentException("cannot find page:key_nickname");
        }
        return new WelcomePresenter(this, nickname);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(ResIds.getLayoutId(inflater.getContext(), "cm_page_welcome"),
                container, false);

        usernameText = (TextView) view.findViewById(ResIds.getIdId(view.getContext(),"cm_welcome_username_tv"));

        profileEntryView = view.findViewById(ResIds.getIdId(view.getContext(),"cm_welcome_profile_entry_tv"));

        closeView = view.findViewById(ResIds.getIdId(view.getContext(),"cm_close"));

        return view;
    }

    @Override
    protected void bindListeners() {
        // Both controls must exist in the welcome layout, since they are not null-checked.
        profileEntryView.setOnClickListener(new ProfileEntryClickListener(this));
        closeView.setOnClickListener(new CloseClickListener(this));
    }

    @Override
    public void onDestroyView() {
        usernameText = null;
        profileEntryView = null;
        closeView = null;
        super.onDestroyView();
    }

    @Override
    public void setUsername(String username) {
        // Skips the update once onDestroyView has cleared the reference.
        if (usernameText != null) {
            usernameText.setText(username);
            usernameText.setSelected(true);
            usernameText.setSingleLine();
        }
    }

}
