/*
 * Sends one request through the HttpStack, copies the reply headers, reads the body and
 * disconnects on every path before returning or throwing. A socket timeout goes to the request's
 * RetryPolicy, and if that call returns the loop sends again with the policy's current timeout. A
 * status outside 200–299 becomes a VolleyError that still carries the full response. One BytePool
 * serves every request this network runs.
 */
package com.cmcm.game.core.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs a request on its stack, reads the reply through a byte pool and turns timeouts (after the
 * retry policy gave up), transport errors and non-2xx replies into a VolleyError.
 */
public class BasicNetwork {
    /**
     * Upper bound in bytes on what the pool keeps for reuse, not a limit on reply size.
     */
    private static final int DEFAULT_POOL_SIZE = 4096;

    private final HttpStack stack;
    private final BytePool pool = new BytePool(DEFAULT_POOL_SIZE);

    public BasicNetwork(HttpStack stack) {
        this.stack = stack;
    }

    public NetworkResponse performRequest(Request request) throws VolleyError {
        while (true) {
            HttpURLConnection connection = null;
            try {
                connection = stack.performRequest(request, Collections.<String, String>emptyMap());
                int status = connection.getResponseCode();
                // Case-insensitive, so later lookups of Content-Type or Cache-Control match any
                // case the server sent; only the first value of a repeated header is kept, and the
                // status line's null key is skipped.
                Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if (header.getKey() != null && !header.getValue().isEmpty()) {
                        headers.put(header.getKey(), header.getValue().get(0));
                    }
                }
                // From 400 up the body comes from the error stream, which may be null; readBytes
                // then returns an empty array.
                InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                NetworkResponse response = new NetworkResponse(status, readBytes(in, connection.getContentLength()), headers);
                if (status < 200 || status > 299) {
                    throw new VolleyError(response);
                }
                return response;
            } catch (SocketTimeoutException e) {
                request.getRetryPolicy().retry(new VolleyError(e));
            } catch (IOException e) {
                throw new VolleyError(e);
            } finally {
                // Runs on each attempt, retries included, so every connection opened is released.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * The content length is only passed on to the output stream; the loop reads until end of
     * stream in chunks through a 1024-byte pooled buffer, whatever the length said.
     */
    private byte[] readBytes(InputStream in, int length) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        PooledByteArrayOutputStream bytes = new PooledByteArrayOutputStream(pool, length);
        byte[] buffer = pool.getBuffer(1024);
        try {
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
            pool.returnBuffer(buffer);
            bytes.close();
        }
    }
}
