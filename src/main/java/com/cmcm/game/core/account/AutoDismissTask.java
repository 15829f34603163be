/*
 * Runnable that closes the welcome presenter's view when run; WelcomePresenter posts it with a
 * delay.
 */
package com.cmcm.game.core.account;

class AutoDismissTask implements Runnable {
    final WelcomePresenter presenter;

    AutoDismissTask(WelcomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.view.close();
    }
}
