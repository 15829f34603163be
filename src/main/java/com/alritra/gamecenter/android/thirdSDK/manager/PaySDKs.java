package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;

import java.util.HashMap;
import java.util.Map;

/** The pay SDKs by pay type. */
public class PaySDKs {
    private static final PaySDKs ins = new PaySDKs();
    private final Map<String, SDKPayImpl> sdks = new HashMap<String, SDKPayImpl>();

    public static PaySDKs get() {
        return ins;
    }

    public synchronized void regist(String paytype, SDKPayImpl sdk) {
        sdks.put(paytype, sdk);
    }

    public synchronized SDKPayImpl getSDK(String paytype) {
        return sdks.get(paytype);
    }
}
