/*
 * Sends each request through a new HurlStack, so headers, timeouts and body handling follow
 * HurlStack exactly.
 */
package com.cmcm.game.core.net;

import android.net.http.AndroidHttpClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Stack for platforms before API 9; on later versions requests go through HttpURLConnection.
 */
public class HttpClientStack implements HttpStack {
    protected final AndroidHttpClient client;

    public HttpClientStack(AndroidHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpURLConnection performRequest(Request request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // A new stack per call keeps no state between requests.
        return new HurlStack().performRequest(request, additionalHeaders);
    }
}
