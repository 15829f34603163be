package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiResult;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONException;

import java.util.HashMap;

/**
 * A third-party SDK of the game, created by ThirdSDKManager, and a pay channel (registered in
 * PaySDKs).
 */
public abstract class SDKPayImpl {

    /** Starts paying the order in payData.orderInfo. */
    public abstract void pay(PayEventData.PayData payData);

    /** Created with the application: the SDK sets itself up and registers itself. */
    public void onApplicationCreate(Application app) {
    }

    /** Called once, with the game activity. */
    public void onActivityCreate(Activity act) {
    }

    /**
     * The server answered the order (payData.obj, text); with the order read into
     * payData.orderInfo it is paid, else the server's message is shown.
     */
    protected void onOrderBack(PayEventData.PayData payData) {
        if (payData.orderInfo != null) {
            pay(payData);
            return;
        }
        String info;
        try {
            info = new ApiResult().parse(Http.parseJson((String) payData.obj)).getInfo();
        } catch (JSONException e) {
            SDKLog.e("bad order answer", e);
            info = String.valueOf(payData.obj);
        }
        DialogFactory.createOneButtonDialog(info, null);
    }

    /** Parameters this channel adds to the order request. */
    protected HashMap<String, String> getExtraParamsMap() {
        return new HashMap<String, String>();
    }

    /** A configuration value (manifest meta-data). */
    protected String getString(String key) {
        return SDKWrapper.getInstance().getStringData(key);
    }
}
