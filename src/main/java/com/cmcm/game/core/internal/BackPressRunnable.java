/*
 * Posted by BasePage.onBackClick to run the host activity's back handling later; it skips that if
 * the page no longer has an activity by then.
 */
package com.cmcm.game.core.internal;

class BackPressRunnable implements Runnable {
    final BasePage page;

    BackPressRunnable(BasePage page) {
        this.page = page;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.page.getActivity() != null) {
            this.page.getActivity().onBackPressed();
        }
    }
}
