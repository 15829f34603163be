package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.SDKLog;

/**
 * Logs a third-party account in on the game server: snsId "liebao:<CM token>" or "wx:<openid>"
 * (with WeChat's access token as snsToken). The answer reaches the login listeners.
 */
public class SDKSnsLogin {
    private static final SDKSnsLogin ins = new SDKSnsLogin();

    public static SDKSnsLogin getIns() {
        return ins;
    }

    public void snsLogin(String snsId) {
        snsLogin(snsId, null);
    }

    public void snsLogin(String snsId, String snsToken) {
        // The source is the text before the first ':', so "wx:abc" gives "wx". Without a ':',
        // indexOf gives -1, max makes it 0, and the source is empty. A null snsId throws here.
        String source = snsId.substring(0, Math.max(snsId.indexOf(':'), 0));
        SDKLog.i("snsLogin " + source);
        Bundle params = new Bundle();
        params.putString("snsId", snsId);
        // With no token the parameter is left out rather than sent empty.
        if (snsToken != null) {
            params.putString("snsToken", snsToken);
        }
        LoginManager.getInstance().serverLogin("open/v4/user/snsLogin", params, source);
    }
}
