package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLogin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The login SDKs by name, in the order they registered (one SDK may have several names). */
public class LoginSDKs {
    private static final LoginSDKs ins = new LoginSDKs();
    /**
     * A LinkedHashMap keeps a name at its first position even when that name is registered again.
     */
    private final Map<String, SDKLogin> sdks = new LinkedHashMap<String, SDKLogin>();

    public static LoginSDKs get() {
        return ins;
    }

    public synchronized void regist(String name, SDKLogin sdk) {
        // Registering a name again replaces its SDK but keeps its place.
        sdks.put(name, sdk);
    }

    public synchronized SDKLogin getSDK(String name) {
        return sdks.get(name);
    }

    /** One name per SDK: the first it registered under. */
    public synchronized List<String> getNames() {
        // Example: regist("a", X), regist("b", X), regist("c", Y) gives ["a", "c"]. seen uses
        // equals, as contains does.
        List<String> names = new ArrayList<String>();
        List<SDKLogin> seen = new ArrayList<SDKLogin>();
        for (Map.Entry<String, SDKLogin> entry : sdks.entrySet()) {
            if (!seen.contains(entry.getValue())) {
                seen.add(entry.getValue());
                names.add(entry.getKey());
            }
        }
        return names;
    }
}
