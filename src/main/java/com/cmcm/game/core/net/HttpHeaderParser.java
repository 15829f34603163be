package com.cmcm.game.core.net;

import java.util.Map;

public class HttpHeaderParser {

    /**
     * The charset named in Content-Type, else ISO-8859-1 as HTTP defines.
     */
    public static String charsetOf(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                // A parameter without exactly one '=' is skipped. The charset is returned as
                // written, so quotes stay in.
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return "ISO-8859-1";
    }

    /**
     * A cache entry that stays fresh for the reply's Cache-Control max-age, or null when the
     * reply gives no max-age or must not be stored (no-cache, no-store).
     */
    public static DiskBasedCache.Entry cacheEntryOf(NetworkResponse response) {
        long maxAge = 0;
        String cacheControl = response.headers.get("Cache-Control");
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                // no-cache or no-store anywhere in the header wins, even when a max-age comes
                // before it.
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        // An unparsable max-age keeps the earlier value, so the last valid max-age
                        // counts.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        if (maxAge <= 0) {
            return null;
        }
        DiskBasedCache.Entry entry = new DiskBasedCache.Entry();
        entry.data = response.data;
        entry.headers = response.headers;
        // max-age is in seconds, so max-age=60 gives a ttl 60000 ms past now.
        entry.ttl = System.currentTimeMillis() + maxAge * 1000;
        return entry;
    }
}
