package com.cmcm.game.core.net;

/**
 * The failure handed to a request's deliverError: a transport error, an HTTP status outside
 * 2xx (networkResponse set) or an AuthFailureError from getHeaders/getParams.
 */
public class VolleyError extends Exception {
    /**
     * Null unless the error was built from a NetworkResponse.
     */
    public final NetworkResponse networkResponse;

    public VolleyError() {
        this.networkResponse = null;
    }

    public VolleyError(String message) {
        super(message);
        this.networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        this.networkResponse = null;
    }

    /**
     * For example, a 404 reply gives the message "http status 404".
     */
    public VolleyError(NetworkResponse response) {
        super("http status " + response.statusCode);
        this.networkResponse = response;
    }
}
