package com.cmcm.game.sdk;

import android.app.Activity;

public final class CMGameSdk {

    /**
     * What the SDK offers once installed (GameSdk.install returns it).
     */
    public interface Api {
        void login(Activity activity, int requestCode);

        void switchAccount(Activity activity, int requestCode);

        void pay(Activity activity, CMPayInfo payInfo, int requestCode);

        void showProfile(Activity activity, int requestCode);

        void reportAction(long action, String payload);

        long getUid();
    }
}
