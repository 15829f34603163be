/*
 * Holds a reply's status, raw body and headers, as read by BasicNetwork or rebuilt from a cache
 * entry with status 200.
 */
package com.cmcm.game.core.net;

import java.util.Map;

public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    /**
     * Header names are matched without regard to case.
     */
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
