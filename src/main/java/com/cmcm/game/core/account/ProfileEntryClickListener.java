/*
 * Opens the profile page from the welcome page. It first cancels the welcome page's pending
 * auto-close so AutoDismissTask cannot close the view during navigation. It then passes the stored
 * account type and uid as arguments, which ProfileFragment requires, and replaces the content with
 * the profile page on the back stack.
 */
package com.cmcm.game.core.account;

import android.os.Bundle;
import android.view.View;

import com.cmcm.game.core.fragment.PageTransaction;
import com.cmcm.game.core.internal.BasePage;
import com.cmcm.game.core.internal.PreferenceStore;

class ProfileEntryClickListener implements View.OnClickListener {
    final WelcomeFragment fragment;

    ProfileEntryClickListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((WelcomePresenter) fragment.getPresenter()).cancelAutoDismiss();
        final Bundle args = new Bundle();
        args.putInt("page:key_account_type", PreferenceStore.getAccountType());
        args.putLong("page:key_uid", PreferenceStore.getUid());
        final PageTransaction transaction = fragment.getPageManager().beginTransaction();
        transaction.replace(android.R.id.content,
                BasePage.newInstance(fragment.getContext(), ProfileFragment.class, args));
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
