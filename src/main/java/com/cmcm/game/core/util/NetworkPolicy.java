package com.cmcm.game.core.util;

public final class NetworkPolicy {

    /**
     * Network types as JsonUtil.getNetworkType gives them: 1 wifi, 2/3/4 2G/3G/4G mobile (metered),
     * 5 none or unknown.
     */
    public static boolean isMeteredNetwork(int networkType) {
        // Values outside 1 to 5 also count as not metered.
        return networkType == 2 || networkType == 3 || networkType == 4;
    }
}
