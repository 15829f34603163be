package com.alritra.gamesdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import java.io.IOException;

/**
 * The SDK's state: current activity, game ids, server, logged-in user, modes, and the app's
 * configuration (manifest meta-data).
 */
public class SDKWrapper {
    private static final SDKWrapper ins = new SDKWrapper();

    private Activity act;
    private int appId;
    private String clientId;
    private String server;
    private boolean lightMode;
    private String uid = "";
    private String exitSDK;
    private String forceLoginSDKName;
    private String topAct;
    private Bundle topData;

    public static SDKWrapper getInstance() {
        return ins;
    }

    public void init(Activity act, int appId, String clientId, String server) {
        setCurAct(act);
        this.appId = appId;
        this.clientId = clientId;
        updateServer(server);
    }

    /** The server address always ends with "/", as callers append paths to it. */
    public void updateServer(String server) {
        this.server = server != null && !server.endsWith("/") ? server + "/" : server;
    }

    public void setCurAct(Activity act) {
        this.act = act;
        ActivityStack.getInstance().push(act);
    }

    public Activity getAct() {
        return act;
    }

    public String getAppId() {
        return String.valueOf(appId);
    }

    public String getClientId() {
        return clientId;
    }

    public String getServer() {
        return server;
    }

    public void setLightMode(boolean lightMode) {
        this.lightMode = lightMode;
    }

    public boolean isLightMode() {
        return lightMode;
    }

    /** The logged-in user's uid, "" when nobody is logged in. */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid == null ? "" : uid;
    }

    /** The SDK whose exit the player goes through; the login SDK in use. */
    public String getExitSDK() {
        return exitSDK;
    }

    public void setExitSDK(String exitSDK) {
        this.exitSDK = exitSDK;
    }

    /** The SDK the game logs in with directly, without the SDK's choice page; none by default. */
    public String getForceLoginSDKName() {
        return forceLoginSDKName;
    }

    /** The SDK page that was on top, to bring back when the game returns (class name, extras). */
    public String getTopAct() {
        return topAct;
    }

    public Bundle getTopData() {
        return topData;
    }

    /**
     * The manifest meta-data value of that key as text, whatever its type (numbers too); null
     * when absent.
     */
    public String getStringData(String key) {
        Context context = DataManager.getInstance().getContext();
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            SDKLog.e("no meta-data " + key, e);
            return null;
        }
    }

    public boolean isNetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) DataManager.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True (and the player told) when the failure is the network's; false for other errors. */
    public boolean handledNetworkError(Throwable throwable) {
        if (throwable instanceof IOException) {
            SDKToast.Toast("网络异常");
            return true;
        }
        return false;
    }
}
