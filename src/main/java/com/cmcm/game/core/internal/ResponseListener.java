package com.cmcm.game.core.internal;

import com.cmcm.game.core.volley.Response;

public interface ResponseListener<T> extends Response.ErrorListener, Response.Listener<T> {
}
