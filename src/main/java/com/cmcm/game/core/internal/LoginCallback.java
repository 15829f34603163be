/*
 * Callback reporting a login outcome with a token and an error message.
 */
package com.cmcm.game.core.internal;

public interface LoginCallback {
	public void onResult(boolean success, String token, String err);
}
