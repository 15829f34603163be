/*
 * Shows the username on start and posts AutoDismissTask on the Handler to close the view 5 seconds
 * later. cancelAutoDismiss removes that pending task, as the profile entry click does.
 */
package com.cmcm.game.core.account;

import android.os.Handler;

import com.cmcm.game.core.internal.BasePresenter;

import java.util.concurrent.TimeUnit;

/**
 * 欢迎界面
 */
public final class WelcomePresenter extends BasePresenter {

    final WelcomeView view;

    private final String username;

    private final Handler handler = new Handler();

    private final Runnable dismissTask = new AutoDismissTask(this);

    WelcomePresenter(WelcomeView view, String username) {
        super(view);
        this.view = view;
        this.username = username;
    }

    @Override
    protected void start() {
        view.setUsername(username);
        handler.postDelayed(dismissTask, TimeUnit.SECONDS.toMillis(5));
    }

    void cancelAutoDismiss() {
        handler.removeCallbacks(dismissTask);
    }
}
