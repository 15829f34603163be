/*
 * Lists the ways to sign in. The CM account and phone options push LoginFragment or
 * PhoneLoginFragment onto the back stack. The cmc and guest options go through
 * DeviceLoginPresenter, and the close button calls close(). Two argument flags configure the
 * presenter, which then toggles the cmc and guest options and reports the outcome through the
 * toast methods. The visibility setters ignore calls made outside the span from createView to
 * onDestroyView.
 */
package com.cmcm.game.core.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.game.core.internal.BasePage;
import com.cmcm.game.core.internal.BasePresenter;
import com.cmcm.game.core.internal.ResIds;
import com.cmcm.game.core.fragment.PageTransaction;

public final class LoginSelectorPage extends BasePage
        implements DeviceLoginView {
    private View cmAccountView;
    private View phoneAccountView;
    private View cmcAccountView;
    private View guestAccountView;
    private View closeView;

    @Override protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Missing arguments leave both flags false; DetectedLoginPage and LoginEntryPage open this
     * page with page:key_hide_cmc set to true.
     */
    protected DeviceLoginPresenter newPresenter() {
        boolean tryCmLogin = false;
        boolean hideCmc = false;
        Bundle args = getArguments();
        if (args != null) {
            tryCmLogin = args.getBoolean("page:key_try_login", false);
            hideCmc = args.getBoolean("page:key_hide_cmc", false);
        }

        return new DeviceLoginPresenter(this, tryCmLogin, hideCmc);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                ResIds.getLayoutId(inflater.getContext(), "cm_page_login_selector"), container,
                false);
        cmAccountView = view
                .findViewById(ResIds.getIdId(view.getContext(), "cm_account_type_cm_tv"));
        phoneAccountView = view
                .findViewById(ResIds.getIdId(view.getContext(), "cm_account_type_phone_tv"));

        cmcAccountView = view
                .findViewById(ResIds.getIdId(view.getContext(), "cm_account_type_cmc_tv"));
        guestAccountView = view
                .findViewById(ResIds.getIdId(view.getContext(), "cm_account_type_guest_tv"));
        closeView = view.findViewById(ResIds.getIdId(view.getContext(), "cm_close"));
        return view;
    }

    @Override
    public void bindListeners() {
        // Both account-type options push a new page on the back stack using the clicked view's
        // context, so back returns to this selector.
        cmAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTransaction trans = getFragmentManager().beginTransaction();
                trans.replace(android.R.id.content, createPage(v.getContext(), LoginFragment.class));
                trans.addToBackStack(null);
                trans.commit();
            }
        });
        phoneAccountView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                PageTransaction trans = getFragmentManager().beginTransaction();
                trans.replace(android.R.id.content, createPage(v.getContext(), PhoneLoginFragment.class));
                trans.addToBackStack(null);
                trans.commit();
            }
        });
        // The cmc and guest options only call the presenter; any navigation or result comes from
        // its callbacks.
        cmcAccountView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((DeviceLoginPresenter) getPresenter()).requestCmLogin();
            }
        });
        guestAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DeviceLoginPresenter) getPresenter()).deviceLogin(true);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Closes the page directly, without going through the presenter.
                close();
            }
        });
    }

    @Override public void onDestroyView() {
        cmAccountView = null;
        phoneAccountView = null;
        cmcAccountView = null;
        guestAccountView = null;
        closeView = null;
        super.onDestroyView();
    }

    @Override
    public void showLoginSuccess() {
        showToast(ResIds.getStringId(getContext(), "cm_toast_sign_in_success"));
    }

    @Override
    public void showLoginError() {
        showToast(ResIds.getStringId(getContext(), "cm_toast_sign_in_failed"));
    }

    @Override
    public void hideGuestOption() {
        // Each visibility setter checks for null because the presenter may call it when no view
        // exists.
        if (guestAccountView != null) {
            guestAccountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCmcOption() {
        if (cmcAccountView != null) {
            cmcAccountView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideCmcOption() {
        if (cmcAccountView != null) {
            cmcAccountView.setVisibility(View.GONE);
        }
    }
}
