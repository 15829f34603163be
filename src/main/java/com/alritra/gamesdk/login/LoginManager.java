package com.alritra.gamesdk.login;

import android.app.Activity;
import android.content.Context;

import com.alritra.gamecenter.android.thirdSDK.SDKLogin;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's login flow. Here: handing a login to a third-party SDK, reporting failures and
 * logout to the login listeners, and the last login type. The SDK's own pages (login entry,
 * local accounts, bind phone, switch account) come with the login part; until then their
 * entries below only log.
 */
public class LoginManager {
    private static final String KEY_LAST_LOGIN_TYPE = "last_login_type";
    private static final LoginManager ins = new LoginManager();

    public static LoginManager getInstance() {
        return ins;
    }

    public void login(Activity act) {
        SDKLog.i("login page not in this build");
    }

    public void login(Activity act, boolean singleEnable) {
        SDKLog.i("login page not in this build");
    }

    public void showLocalAccount(Activity act) {
        SDKLog.i("local account page not in this build");
    }

    public void switchAccount() {
        SDKLog.i("switch account not in this build");
    }

    public void showBindActivity() {
        SDKLog.i("bind page not in this build");
    }

    public void showBindActivity(boolean bind, String uid) {
        SDKLog.i("bind page not in this build");
    }

    /**
     * Hands the login to the SDK registered under that name; false when there is none.
     */
    public boolean thirdLogin(Context context, String sdkName) {
        SDKLogin sdk = LoginSDKs.get().getSDK(sdkName);
        if (sdk == null) {
            SDKLog.e("no login sdk " + sdkName);
            return false;
        }
        DataManager.getInstance().putString(KEY_LAST_LOGIN_TYPE, sdkName);
        SDKWrapper.getInstance().setExitSDK(sdkName);
        LoginEventData.Login login = new LoginEventData.Login();
        login.context = context;
        login.sdkName = sdkName;
        sdk.login(login);
        return true;
    }

    public String getLastLoginType() {
        return DataManager.getInstance().getString(KEY_LAST_LOGIN_TYPE, "");
    }

    public void loginFailed(String msg) {
        loginFailed(1, msg);
    }

    /** A login failure (listener code 1) with its own error code inside {"result":{code,info}}. */
    public void loginFailed(int errCode, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", new JSONObject().put("code", errCode).put("info", msg));
        } catch (JSONException e) {
            SDKLog.e("login failure text", e);
        }
        SDKCallBacks.getIns().loginCallback(1, result.toString());
    }

    public void logout() {
        SDKWrapper.getInstance().setUid("");
        SDKCallBacks.getIns().loginCallback(3, "");
    }
}
