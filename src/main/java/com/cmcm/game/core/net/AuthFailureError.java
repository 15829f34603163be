/*
 * The VolleyError that header, body and stack methods may throw while a request is built or sent.
 */
package com.cmcm.game.core.net;

public class AuthFailureError extends VolleyError {
    public AuthFailureError() {
    }

    public AuthFailureError(String message) {
        super(message);
    }
}
