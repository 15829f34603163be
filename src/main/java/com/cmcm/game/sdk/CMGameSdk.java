package com.cmcm.game.sdk;

import android.app.Activity;
import android.app.Application;

import com.cmcm.game.core.internal.GameSdk;

/**
 * The SDK's entry for the game. Each page it opens answers the calling activity's
 * onActivityResult under REQUEST_CODE, with the result in the extras cm_key_login_result,
 * cm_key_logout_result or cm_key_pay_result.
 */
public final class CMGameSdk {
    /**
     * login, profile and pay all use this code, so onActivityResult tells them apart by the result
     * extra.
     */
    private static final int REQUEST_CODE = 666;

    /**
     * What the SDK offers once installed (GameSdk.install returns it).
     */
    public interface Api {
        /**
         * Each call takes its own requestCode. CMGameSdk always passes REQUEST_CODE.
         */
        void login(Activity activity, int requestCode);

        void switchAccount(Activity activity, int requestCode);

        void pay(Activity activity, CMPayInfo payInfo, int requestCode);

        void showProfile(Activity activity, int requestCode);

        void reportAction(long action, String payload);

        long getUid();
    }

    /**
     * Once per process, from the Application.
     */
    public static void install(Application application) {
        GameSdk.getInstance().install(application);
    }

    public static void login(Activity activity) {
        GameSdk.getInstance().login(activity, REQUEST_CODE);
    }

    public static void profile(Activity activity) {
        GameSdk.getInstance().showProfile(activity, REQUEST_CODE);
    }

    public static void pay(Activity activity, CMPayInfo payInfo) {
        GameSdk.getInstance().pay(activity, payInfo, REQUEST_CODE);
    }
}
