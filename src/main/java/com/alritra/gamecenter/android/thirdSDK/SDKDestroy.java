package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;

/** A third-party SDK told when the player leaves the game (registered in DestroySDKs). */
public interface SDKDestroy {
    /**
     * ThirdSDKManager passes the single exit event it received.
     */
    void exit(LoginEventData.Login... logins);
}
