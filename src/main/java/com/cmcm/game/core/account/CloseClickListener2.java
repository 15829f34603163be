package com.cmcm.game.core.account;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {
    final WelcomeFragment fragment;

    CloseClickListener2(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.close();
    }
}
