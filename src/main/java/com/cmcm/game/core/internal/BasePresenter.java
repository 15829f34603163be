package com.cmcm.game.core.internal;

import android.os.Bundle;

public abstract class BasePresenter {
    protected BasePresenter(PageCallbacks page) {
        if (page == null) {
            throw new NullPointerException();
        }
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }

    protected void onSaveState(Bundle outState) {
    }
}
