package com.cmcm.game.core.channel;

import android.content.Context;

public final class ChannelReader {

    /**
     * The encrypted channel blob packed into the APK; this build carries none, so it is null and
     * the SDK uses its default channel.
     */
    public static String read(Context context) {
        // Always null, whatever the context; callers must accept null.
        return null;
    }
}
