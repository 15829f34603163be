/*
 * A process-wide table of pay channels keyed by pay type, with every access synchronized on the
 * one instance.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The pay SDKs by pay type, in the order they registered. */
public class PaySDKs {
    private static final PaySDKs ins = new PaySDKs();
    private final Map<String, SDKPayImpl> sdks = new LinkedHashMap<String, SDKPayImpl>();

    public static PaySDKs get() {
        return ins;
    }

    /**
     * Registering a type again replaces its SDK but keeps the type's first place in the order.
     */
    public synchronized void regist(String paytype, SDKPayImpl sdk) {
        sdks.put(paytype, sdk);
    }

    public synchronized SDKPayImpl getSDK(String paytype) {
        return sdks.get(paytype);
    }

    public synchronized List<String> getNames() {
        // A copy, so callers can change it without touching the table.
        return new ArrayList<String>(sdks.keySet());
    }
}
