package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;

/** A third-party SDK the player can log in with (registered in LoginSDKs). */
public interface SDKLogin {
    /**
     * Looked up in LoginSDKs by name; one instance may serve several names.
     */
    void login(LoginEventData.Login login);

    void switchLogin(LoginEventData.Login login);
}
