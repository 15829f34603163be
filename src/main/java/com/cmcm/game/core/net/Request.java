/*
 * Subclasses supply parsing and delivery; the base holds the url, method, tag, retry policy and
 * cancel flag and builds a form body from getParams(). Success goes to deliverResponse, failure to
 * the error listener and then onError.
 */
package com.cmcm.game.core.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * One HTTP call run by a RequestQueue: method 0 is GET, 1 is POST. The response is parsed on a
 * network thread and delivered on the main thread unless the request was cancelled.
 */
public abstract class Request {
    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private Object tag;
    /**
     * Each request creates its own default policy; setRetryPolicy replaces it, and HurlStack reads
     * its current timeout on every attempt.
     */
    private RetryPolicy retryPolicy = new RetryPolicy(2500, 1, 1.0F);
    /**
     * Volatile because cancel() may come from any thread while network and main threads read the
     * flag.
     */
    private volatile boolean canceled;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Compared by identity in RequestQueue.cancelAll.
     */
    public Request setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public Request setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /**
     * Null or empty means a POST goes without a body.
     */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * The params form-encoded in UTF-8, or null when there are none.
     */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        try {
            // Each key and value is URL-encoded and pairs are joined by &, in the map's order:
            // {a="x y", b="1&2"} gives a=x+y&b=1%262; a null value becomes the text null.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            return body.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The queue also needs method 0 before it reads or writes the cache.
     */
    protected boolean isCacheable() {
        return true;
    }

    protected abstract Response parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(Object response);

    /**
     * Forwards to the Object overload, so subclasses implement only that one.
     */
    protected void deliverResponse(String response) {
        deliverResponse((Object) response);
    }

    /**
     * Hook for subclasses that read the raw reply themselves.
     */
    protected void handleResult(String result) {
    }

    /**
     * Hook called after the error listener for every failure.
     */
    public void onError(VolleyError error) {
    }

    /**
     * The listener, when set, runs first, and onError runs after it in every case.
     */
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
        onError(error);
    }
}
