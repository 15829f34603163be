package com.alritra.gamesdk.util;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * Records on the game server what became of an order at the pay SDK, and tells the game.
 */
public class ActionRecord {

    /**
     * @param flag 1: cancelled or failed at the pay SDK (the game hears -1); 0: the pay SDK says
     *             it is processing (the game hears 2)
     */
    public static void cancelOrder(String orderId, String payType, String msg, int flag) {
        // The callback is taken before the request, so the answer goes to the purchase that was
        // current when this was called.
        final SDKCallBack.Pay pay = SDKCallBacks.getIns().getPayCallBack();
        // Flag 0 maps to 2 and any other flag maps to -1, e.g. flag 1 gives -1.
        final int code = flag == 0 ? 2 : -1;
        // quote escapes each value, so the answer stays valid JSON whatever the message holds.
        final String answer = "{\"result\":{\"info\":" + JSONObject.quote(msg) + ",\"orderId\":"
                + JSONObject.quote(orderId) + ",\"payType\":" + JSONObject.quote(payType) + "}}";
        Bundle params = ApiHelper.userParams();
        params.putString("orderId", orderId);
        params.putString("payType", payType);
        params.putString("msg", msg);
        params.putString("flag", String.valueOf(flag));
        String url = SDKWrapper.getInstance().getServer() + "open/v4/sdk/pay/order/cancel";
        ApiHelper.getInstance().get(url, params, true).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                SDKLog.e("cancel record failed", throwable);
                // The game hears the same code and answer whether or not the server recorded the
                // cancel.
                pay.callback(code, answer);
            }

            @Override
            public void onNext(JSONObject json) {
                pay.callback(code, answer);
            }
        });
    }
}
