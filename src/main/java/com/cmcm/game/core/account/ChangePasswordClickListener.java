/*
 * Opens ChangePasswordPage over the profile page. The profile fragment is hidden rather than
 * removed, and the new page is added to the content container. The step goes on the back stack, so
 * back returns to the profile.
 */
package com.cmcm.game.core.account;

import android.view.View;

import com.cmcm.game.core.fragment.PageTransaction;
import com.cmcm.game.core.internal.BasePage;

class ChangePasswordClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    ChangePasswordClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final PageTransaction transaction = fragment.getPageManager().beginTransaction();
        transaction.hide(fragment);
        transaction.add(android.R.id.content, BasePage.newInstance(fragment.getContext(), ChangePasswordPage.class));
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
