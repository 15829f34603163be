package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;

import com.alritra.gamesdk.event.data.GameEventData;

/** A third-party SDK that follows the game activity's life (registered in LifeSDKs). */
public interface SDKLife {
    void onResume(Activity act);

    void onPause(Activity act);

    /**
     * Every SDK in LifeSDKs gets every result, so each has to pick out its own requests.
     */
    void onActivityResult(GameEventData.ActivityResult result);

    void onActivityDestroy(Activity act);
}
