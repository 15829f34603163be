package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamesdk.api.SDKWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives every created SDK the game activity, once each (whether or not it is in LifeSDKs).
 */
public class ThirdSDKWrapper {
    private static final ThirdSDKWrapper ins = new ThirdSDKWrapper();
    /**
     * Kept across calls, so an SDK gets onActivityCreate once per process even when init runs
     * again for a new activity.
     */
    private final List<SDKPayImpl> started = new ArrayList<SDKPayImpl>();

    public static ThirdSDKWrapper get() {
        return ins;
    }

    public void init() {
        // An SDK created after an earlier call gets the activity on the next call.
        for (SDKPayImpl sdk : ThirdSDKManager.getIns().getSDKs()) {
            if (!started.contains(sdk)) {
                started.add(sdk);
                // The activity is read at call time, not when the SDK was created.
                sdk.onActivityCreate(SDKWrapper.getInstance().getAct());
            }
        }
    }
}
