/*
 * Click handler that closes the welcome page when its close control is tapped.
 */
package com.cmcm.game.core.account;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final WelcomeFragment fragment;

    CloseClickListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.close();
    }
}
