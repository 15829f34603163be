package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.data.ApiResult;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.response.OrderInfoResult4WX;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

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
     * Orders payData.payReq on the game server, with this channel's extra parameters; the answer
     * (text) goes in payData.obj to onOrderBack. With no answer the game hears 1.
     */
    public void createOrder(final PayEventData.PayData payData) {
        // These are final because the subscriber runs later, when the server answers.
        final PayEventData.PayReq req = payData.payReq;
        Bundle params = ApiHelper.userParams();
        params.putString("prodId", req.prodId);
        params.putString("prodName", req.prodName);
        params.putString("prodCount", req.prodCount);
        params.putString("appInfo", req.appInfo);
        params.putString("gameId", req.gameId);
        params.putString("payType", payData.payType.paytype);
        // Channel extras go in last, so an extra whose key matches a standard one (for example
        // "payType") replaces it.
        for (Map.Entry<String, String> extra : getExtraParamsMap().entrySet()) {
            params.putString(extra.getKey(), extra.getValue());
        }
        String url = SDKWrapper.getInstance().getServer() + "open/v4/sdk/pay/order/create";
        ApiHelper.getInstance().get(url, params, true).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                SDKLog.e("order failed", throwable);
                SDKWrapper.getInstance().handledNetworkError(throwable);
                // getLocalizedMessage may be null; String.valueOf turns it into "null" instead of
                // throwing. Code 1 means failure.
                req.pay.callback(1, ApiResult.failure(1, String.valueOf(throwable.getLocalizedMessage())));
            }

            @Override
            public void onNext(JSONObject json) {
                // Kept as text so onOrderBack parses it once and can still hand the raw answer to
                // the game on failure.
                payData.obj = json.toString();
                onOrderBack(payData);
            }
        });
    }

    /**
     * The server answered the order (payData.obj, text): with code 0 the order is read into
     * payData.orderInfo and paid; else the server's message is shown and the game hears 1.
     */
    protected void onOrderBack(PayEventData.PayData payData) {
        OrderInfoResult4WX result = new OrderInfoResult4WX().parse((String) payData.obj);
        // An answer with code 0 but no order info still counts as a failure.
        if (result.getCode() == 0 && result.orderInfo != null) {
            payData.orderInfo = result.orderInfo;
            // From here the game's callback is up to pay.
            pay(payData);
            return;
        }
        // The player sees the server's message, and the game gets the whole answer text as msg.
        DialogFactory.createOneButtonDialog(result.getInfo(), null);
        payData.payReq.pay.callback(1, (String) payData.obj);
    }

    /** Parameters this channel adds to the order request. */
    protected HashMap<String, String> getExtraParamsMap() {
        // A new empty map on every call: by default a channel sends no extras.
        return new HashMap<String, String>();
    }

    /** A configuration value (manifest meta-data). */
    protected String getString(String key) {
        return SDKWrapper.getInstance().getStringData(key);
    }
}
