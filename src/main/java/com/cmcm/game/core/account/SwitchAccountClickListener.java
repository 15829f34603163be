/*
 * Opens the login selector over the profile page to switch accounts. It passes page:key_try_login
 * set to true as an argument and hides the profile fragment rather than removing it. The step is
 * added to the back stack, so back returns to the profile.
 */
package com.cmcm.game.core.account;

import android.os.Bundle;
import android.view.View;

import com.cmcm.game.core.fragment.PageTransaction;
import com.cmcm.game.core.internal.BasePage;

class SwitchAccountClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    SwitchAccountClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final PageTransaction transaction = fragment.getPageManager().beginTransaction();
        final Bundle arg = new Bundle();
        arg.putBoolean("page:key_try_login", true);
        transaction.hide(fragment);
        transaction.add(android.R.id.content, BasePage.newInstance(fragment.getContext(), LoginSelectorPage.class, arg));
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
