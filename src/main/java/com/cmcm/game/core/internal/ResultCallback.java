/*
 * Callback reporting whether an operation succeeded, with a message.
 */
package com.cmcm.game.core.internal;

public interface ResultCallback {

    void onResult(boolean success, String message);

}
