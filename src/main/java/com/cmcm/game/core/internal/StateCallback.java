/*
 * Callback told only whether a state change succeeded.
 */
package com.cmcm.game.core.internal;

public interface StateCallback {
    void onStateChanged(boolean success);
}
