/*
 * One object serves as both success and error listener, which lets BaseRequest pass it in both
 * roles.
 */
package com.cmcm.game.core.internal;

import com.cmcm.game.core.net.Response;

public interface ResponseListener<T> extends Response.ErrorListener, Response.Listener<T> {
}
