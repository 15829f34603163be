package com.cmcm.game.core.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Sends a request and returns the connection with the reply ready to be read.
 */
public interface HttpStack {
    /**
     * The caller reads the status and body from the returned connection.
     */
    HttpURLConnection performRequest(Request request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;
}
