/*
 * Request whose response body is decoded into a String and handed to a listener:
 * parseNetworkResponse decodes with the charset named in the headers, and deliverResponse passes
 * the result on.
 */
package com.cmcm.game.core.net;

import java.io.UnsupportedEncodingException;

public class StringRequest extends Request {

    private final Response.Listener<String> mListener;

    @Override
    protected void deliverResponse(Object response) {
        notifyListener((String) response);
    }

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    protected void notifyListener(String response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.charsetOf(response.headers));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset falls back to the platform default charset.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.cacheEntryOf(response));
    }
}
