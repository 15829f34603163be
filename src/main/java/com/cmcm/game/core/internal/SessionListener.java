/*
 * Listener notified when the app moves to foreground or background.
 */
package com.cmcm.game.core.internal;

public interface SessionListener {
    /**
     * 切换到前台
     */
    public void onStart();

    /**
     * 切换到后台
     */
    public void onStop();
}
