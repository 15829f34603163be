/*
 * Opens an HttpURLConnection for a request: merges headers, sets timeouts from the retry policy,
 * picks GET or POST by method and writes any POST body, then returns the connection unread so the
 * caller takes status and body from it.
 */
package com.cmcm.game.core.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HurlStack implements HttpStack {

    @Override
    public HttpURLConnection performRequest(Request request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
        // Applied after the request's own headers, so an additional header of the same name wins.
        headers.putAll(additionalHeaders);
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        // One value serves as both connect and read timeout.
        int timeout = request.getRetryPolicy().getCurrentTimeout();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.addRequestProperty(header.getKey(), header.getValue());
        }
        // Only method 1 is POST; any other value is sent as GET.
        if (request.getMethod() == 1) {
            connection.setRequestMethod("POST");
            byte[] body = request.getBody();
            // With no params the POST goes out without a body or Content-Type.
            if (body != null) {
                connection.setDoOutput(true);
                connection.addRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
        } else {
            connection.setRequestMethod("GET");
        }
        return connection;
    }
}
