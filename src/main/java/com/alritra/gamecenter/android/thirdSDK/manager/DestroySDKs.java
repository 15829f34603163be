/*
 * A process-wide table from SDK name to exit handler, which ThirdSDKManager reads by the exit
 * request's sdkName.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;

import java.util.HashMap;
import java.util.Map;

/** The SDKs told when the player leaves the game, by name. */
public class DestroySDKs {
    private static final DestroySDKs ins = new DestroySDKs();
    private final Map<String, SDKDestroy> sdks = new HashMap<String, SDKDestroy>();

    public static DestroySDKs get() {
        return ins;
    }

    /**
     * Registering a name again replaces its handler.
     */
    public synchronized void regist(String name, SDKDestroy sdk) {
        sdks.put(name, sdk);
    }

    public synchronized SDKDestroy getSDK(String name) {
        // Null when no SDK registered the name.
        return sdks.get(name);
    }
}
