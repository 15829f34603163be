/*
 * Click listener that forwards a tap on a page's back view to BasePage.onBackClick.
 */
package com.cmcm.game.core.internal;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BasePage page;

    BackClickListener(BasePage page) {
        this.page = page;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.page.onBackClick();
    }
}
