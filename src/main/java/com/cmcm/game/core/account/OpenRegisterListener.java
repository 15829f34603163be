/*
 * Opens the registration page on click. It replaces android.R.id.content with a new
 * RegisterFragment and adds the transaction to the back stack, so Back returns to the login page.
 */
package com.cmcm.game.core.account;

import android.view.View;
import com.cmcm.game.core.internal.BasePage;
import com.cmcm.game.core.fragment.PageTransaction;

class OpenRegisterListener implements View.OnClickListener {
    final LoginFragment fragment;

    OpenRegisterListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick(View v) {
        PageTransaction fm = fragment.getFragmentManager().beginTransaction();
        fm.replace(android.R.id.content, BasePage.newFragment(v.getContext(), RegisterFragment.class));
        fm.addToBackStack(null);
        fm.commit();
    }
}
