package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLife;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDKs that follow the game activity's life; ThirdSDKManager hands them its events. */
public class LifeSDKs {
    private static final LifeSDKs ins = new LifeSDKs();
    /**
     * Copy-on-write: an SDK may register while events are being handed out, and a running loop
     * keeps the list as it was when it started.
     */
    private final List<SDKLife> sdks = new CopyOnWriteArrayList<SDKLife>();

    public static LifeSDKs get() {
        return ins;
    }

    public void regist(SDKLife sdk) {
        // The same instance registers only once, so it hears each event once.
        if (!sdks.contains(sdk)) {
            sdks.add(sdk);
        }
    }

    /**
     * Package-private: only the manager walks this list.
     */
    List<SDKLife> getSDKs() {
        return sdks;
    }
}
