/*
 * Profile screen whose layout depends on the account type passed in its arguments. The presenter
 * is built from the arguments, then createView picks a layout by that type and looks up controls
 * that may be absent from that layout. bindListeners attaches navigation listeners only to the
 * controls that exist. ProfilePresenter and UserInfoCallback later fill in the nickname and toggle
 * the bind-phone entry, and they may call openProfile to rebuild the page from stored preferences.
 */
package com.cmcm.game.core.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.game.core.fragment.PageTransaction;
import com.cmcm.game.core.internal.BasePage;
import com.cmcm.game.core.internal.BasePresenter;
import com.cmcm.game.core.internal.PreferenceStore;
import com.cmcm.game.core.internal.ResIds;
import com.cmcm.game.core.internal.ViewUtils;

public final class ProfileFragment extends BasePage implements ProfileView {

    private LinearLayout container;

    private TextView uidText;

    private TextView nicknameText;

    private View switchAccountView;

    private View changePasswordView;

    private View bindPhoneView;

    private View settingsView;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected ProfilePresenter newPresenter() {
        final Bundle bundle = getArguments();
        // A value of -1 means the key is missing. Callers must put the account type, as
        // ProfileEntryClickListener and openProfile do.
        final int accountType = bundle.getInt("page:key_account_type", -1);
        if (accountType == -1) {
            throw new IllegalArgumentException("cannot find page:key_account_type");
        }
        // A missing uid is not detected and reads as 0.
        final long uid = bundle.getLong("page:key_uid");
        return new ProfilePresenter(this, accountType, uid);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on getPresenter() returning the presenter already built from the arguments.
        final int accountType = ((ProfilePresenter) getPresenter()).getAccountType();

        View view = null;
        // Types 2 and 4 share one layout; any type outside 1 to 4 leaves view null and fails
        // below.
        if (accountType == 1) {
            view = inflater.inflate(ResIds.getLayoutId(inflater.getContext(), "cm_page_cm_profile"), container, false);
        }
        if (accountType == 2||accountType == 4) {
            view = inflater.inflate(ResIds.getLayoutId(inflater.getContext(), "cm_page_phone_profile"), container, false);
        }
        if (accountType == 3) {
            view = inflater.inflate(ResIds.getLayoutId(inflater.getContext(), "cm_page_guest_profile"), container, false);
        }

        if (view == null) {
            throw new IllegalArgumentException("unknown account type!");
        }

        // These lookups return null wherever the chosen layout lacks the id, and the later null
        // checks allow for that.
        this.container = (LinearLayout) view.findViewById(ResIds.getIdId(view.getContext(),"cm_guest_container"));

        uidText = (TextView) view.findViewById(ResIds.getIdId(view.getContext(),"cm_uid_tv"));

        nicknameText = (TextView) view.findViewById(ResIds.getIdId(view.getContext(),"cm_nickname_tv"));

        switchAccountView = view.findViewById(ResIds.getIdId(view.getContext(),"cm_switch_account_bt"));

        changePasswordView = view.findViewById(ResIds.getIdId(view.getContext(),"cm_change_password_tv"));

        bindPhoneView = view.findViewById(ResIds.getIdId(view.getContext(),"cm_bind_phone_tv"));

        settingsView = view.findViewById(ResIds.getIdId(view.getContext(),"cm_settings_tv"));

        return view;
    }

    @Override
    public void bindListeners() {
        if (switchAccountView != null) {
            switchAccountView.setOnClickListener(new SwitchAccountClickListener(this));
        }
        if (changePasswordView != null) {
            changePasswordView.setOnClickListener(new ChangePasswordClickListener(this));
        }
        if (bindPhoneView != null) {
            bindPhoneView.setOnClickListener(new BindPhoneClickListener(this));
        }
        if (settingsView != null) {
            settingsView.setOnClickListener(new SettingsClickListener(this));
        }

        // Enables animated child changes only when this layout has the container.
        if (container != null) {
            ViewUtils.enableLayoutTransition(container);
        }
        // uidText is not null-checked, so every profile layout must contain the uid field.
        uidText.setText(String.valueOf(((ProfilePresenter) getPresenter()).getUid()));
        uidText.setSelected(true);
        uidText.setSingleLine();
    }

    @Override
    protected String getTitle() {
        return getString(ResIds.getStringId(getContext(), "cm_title_profile"));
    }

    @Override
    public void onDestroyView() {
        // Clears view references; afterwards the show/hide and setNickname callbacks find null and
        // do nothing.
        container = null;
        uidText = null;
        nicknameText = null;
        switchAccountView = null;
        changePasswordView = null;
        bindPhoneView = null;
        settingsView = null;
        super.onDestroyView();
    }

    @Override
    public void hideBindPhoneEntry() {
        if (bindPhoneView != null) {
            bindPhoneView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBindPhoneEntry() {
        if (bindPhoneView != null) {
            bindPhoneView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setNickname(String nickname) {
        if (nicknameText != null) {
            nicknameText.setSelected(true);
            nicknameText.setSingleLine();
            nicknameText.setText(nickname);
        }
    }

    @Override
    public void openProfile() {
        // Rebuilds this page from the preferences rather than from its own arguments, so a changed
        // stored account type picks a new layout. commitAllowingStateLoss lets the replace run
        // even after state is saved, and this step is not added to the back stack.
        final PageTransaction transaction = getPageManager().beginTransaction();
        final Bundle arg = new Bundle();
        arg.putInt("page:key_account_type", PreferenceStore.getAccountType());
        arg.putLong("page:key_uid",PreferenceStore.getUid());
        transaction.replace(android.R.id.content, newInstance(getContext(), ProfileFragment.class, arg));
        transaction.commitAllowingStateLoss();
    }
}
