/*
 * Base for presenters driven by BasePage. onStart, onSaveState and onRestoreState call empty hooks
 * in a fixed order, and subclasses override only the hooks they need.
 */
package com.cmcm.game.core.internal;

import android.os.Bundle;

public abstract class BasePresenter {
    /**
     * Rejects a null page but does not keep it, so a subclass that needs the page must store its
     * own reference.
     */
    protected BasePresenter(PageCallbacks page) {
        if (page == null) {
            throw new NullPointerException();
        }
    }

    protected void onStart() {
        // start always runs before onShow.
        start();
        onShow();
    }

    protected void start() {
    }

    protected void onShow() {
    }

    protected void onStop() {
    }

    /**
     * Called with null when the page is new; the restore hooks run only with a saved state.
     */
    protected void onRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoreInstanceState(savedInstanceState);
            restoreState(savedInstanceState);
        }
    }

    protected void restoreInstanceState(Bundle savedInstanceState) {
    }

    protected void restoreState(Bundle savedInstanceState) {
    }

    protected void onSaveState(Bundle outState) {
        // saveInstanceState writes before saveState into the same bundle, so a key written in both
        // ends up with saveState's value.
        saveInstanceState(outState);
        saveState(outState);
    }

    protected void saveInstanceState(Bundle outState) {
    }

    protected void saveState(Bundle outState) {
    }
}
