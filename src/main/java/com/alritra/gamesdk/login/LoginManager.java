package com.alritra.gamesdk.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.SDKLogin;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.data.ApiResult;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.login.activity.AlriTraBindAct;
import com.alritra.gamesdk.login.activity.AlriTraPreLoginAct;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * The SDK's login flow: the login entry page, handing a login to a third-party SDK, logging in
 * on the game server (third-party accounts, local accounts, bind phone), and reporting each
 * result to the login listeners (0 login answer, 1 failure, -1 back, 2 single-player, 3 logout).
 */
public class LoginManager {
    private static final String KEY_LAST_LOGIN_TYPE = "last_login_type";
    private static final LoginManager ins = new LoginManager();

    public static LoginManager getInstance() {
        return ins;
    }

    public void login(Activity act) {
        login(act, false);
    }

    /**
     * The login entry: the forced login SDK directly, else the page of the registered login
     * types (and single-player play when singleEnable).
     */
    public void login(Activity act, boolean singleEnable) {
        String force = SDKWrapper.getInstance().getForceLoginSDKName();
        if (!TextUtils.isEmpty(force)) {
            SDKAPI.getIns().thirdLogin(act, force);
            return;
        }
        act.startActivity(new Intent(act, AlriTraPreLoginAct.class)
                .putExtra(AlriTraPreLoginAct.SINGLE_ENABLE, singleEnable));
    }

    /** The accounts kept on this device to pick one and log in again; none: the login entry. */
    public void showLocalAccount(final Activity act) {
        final List<JSONObject> accounts = new ArrayList<JSONObject>();
        List<String> names = new ArrayList<String>();
        try {
            JSONArray all = new JSONArray(LocalDataManager.getIns().getLocalLoginData());
            for (int i = 0; i < all.length(); i++) {
                JSONObject account = all.getJSONObject(i);
                if (LightModeHelper.getInstance().getTyUidDefaultVisibility(account.optString("id"))) {
                    accounts.add(account);
                    String mobile = account.optString("mobile");
                    names.add(account.optString("userName") + (mobile.length() > 0 ? " (" + mobile + ")" : ""));
                }
            }
        } catch (JSONException e) {
            SDKLog.e("local accounts", e);
        }
        if (accounts.isEmpty()) {
            login(act);
            return;
        }
        new AlertDialog.Builder(act)
                .setTitle("选择账号登录")
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONObject account = accounts.get(which);
                        DataManager.getInstance().putString(KEY_LAST_LOGIN_TYPE, account.optString("loginType"));
                        Bundle params = new Bundle();
                        params.putString("userId", account.optString("id"));
                        params.putString("token", account.optString("token"));
                        serverLogin("open/v4/user/loginByToken", params, null);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        SDKCallBacks.getIns().loginCallback(-1, "");
                    }
                })
                .show();
    }

    /** Switch account through the login SDK in use; without one, the SDK's own login entry. */
    public void switchAccount() {
        String type = getLastLoginType();
        SDKLogin sdk = LoginSDKs.get().getSDK(type);
        if (sdk == null) {
            switchAlritra();
            return;
        }
        LoginEventData.Login login = new LoginEventData.Login();
        login.context = SDKWrapper.getInstance().getAct();
        login.sdkName = type;
        sdk.switchLogin(login);
    }

    /** Back to the SDK's own login entry. */
    public void switchAlritra() {
        login(SDKWrapper.getInstance().getAct());
    }

    /** Binding needs a logged-in account. */
    public void showBindActivity() {
        loginFailed("请先登录再绑定手机");
    }

    /**
     * The page binding a mobile number to the account uid with an SMS code (the caller always
     * binds: bind is true).
     */
    public void showBindActivity(boolean bind, String uid) {
        Activity act = SDKWrapper.getInstance().getAct();
        act.startActivity(new Intent(act, AlriTraBindAct.class).putExtra(AlriTraBindAct.UID, uid));
    }

    /**
     * Logs in on the game server (path under the server address, the game's ids added): a login
     * answer makes its user the current one, kept among the local accounts (with its source when
     * given, and the last login type), and reaches the listeners as code 0; another answer as
     * code 1, no answer as code 1 with the error in JSON.
     */
    public void serverLogin(String path, Bundle params, final String source) {
        params.putString("appId", SDKWrapper.getInstance().getAppId());
        params.putString("clientId", SDKWrapper.getInstance().getClientId());
        ApiHelper.getInstance().get(SDKWrapper.getInstance().getServer() + path, params, true)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        loginFailed(SDKWrapper.getInstance().handledNetworkError(e) ? 6 : 2, e.toString());
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        if (new ApiResult().parse(json).getCode() != 0) {
                            SDKCallBacks.getIns().loginCallback(1, json.toString());
                            return;
                        }
                        JSONObject result = json.optJSONObject("result");
                        String uid = result.optString("userId");
                        SDKWrapper.getInstance().setUid(uid);
                        try {
                            LocalDataManager.getIns().saveLoginData(new JSONObject(result.toString())
                                    .put("id", uid).put("loginType", getLastLoginType()));
                        } catch (JSONException e) {
                            SDKLog.e("login answer", e);
                        }
                        if (source != null) {
                            UserSourceHelper.put(uid, source);
                        }
                        SDKCallBacks.getIns().loginCallback(0, json.toString());
                    }
                });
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
        SDKCallBacks.getIns().loginCallback(1, ApiResult.failure(errCode, msg));
    }

    public void logout() {
        SDKWrapper.getInstance().setUid("");
        SDKCallBacks.getIns().loginCallback(3, "");
    }
}
