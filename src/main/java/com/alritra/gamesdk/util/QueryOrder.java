/*
 * Polls the server for the payment status of one platform order and reports the outcome once to
 * the order's pay callback. queryOrderStatus counts the query and sends a GET to the order-status
 * endpoint. The subscriber then settles the order, or calls askAgain, which posts the same query
 * on the main looper after INTERVAL while tries is below TRIES. The tries counter lives on the
 * instance and is never reset, so a reused instance has no retries left once it reaches TRIES.
 */
package com.alritra.gamesdk.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.data.ApiResult;
import com.alritra.gamesdk.event.data.PayEventData;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * Asks the game server whether the order of payData is paid, and tells the game: 0 paid, 1
 * failed, 2 still processing, -2 no answer; while the order is processing (or the server does
 * not answer) it asks again, TRIES times in all, INTERVAL apart.
 */
public class QueryOrder {
    /** result.status of the server's answer. */
    private static final int STATUS_PAID = 1;
    /**
     * Also the status used when the answer has no result object or no status in it.
     */
    private static final int STATUS_FAILED = -1;
    private static final int TRIES = 3;
    /**
     * Delay between queries, in milliseconds.
     */
    private static final long INTERVAL = 2000;

    /**
     * Queries sent so far, the current one included; askAgain compares it with TRIES.
     */
    private int tries;

    public void queryOrderStatus(final PayEventData.PayData payData) {
        // Counted before the request, so the check in askAgain sees this query. Example: the 1st
        // and 2nd "processing" answers retry, and the 3rd sees tries 3 and reports code 2, so
        // there are at most 3 queries and two 2-second waits.
        tries++;
        Bundle params = ApiHelper.userParams();
        params.putString("platformOrderId", payData.orderInfo.platformOrderId);
        String url = SDKWrapper.getInstance().getServer() + "open/v4/sdk/pay/order/status";
        ApiHelper.getInstance().get(url, params, true).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                SDKLog.e("order status failed", throwable);
                if (!askAgain(payData)) {
                    // The order id goes through JSONObject.quote so it is escaped as a valid JSON
                    // string inside the message.
                    payData.payReq.pay.callback(-2, "{\"result\":{\"info\":\"订单查询超时\",\"orderId\":"
                            + JSONObject.quote(payData.orderInfo.platformOrderId) + "}}");
                }
            }

            @Override
            public void onNext(JSONObject json) {
                ApiResult result = new ApiResult().parse(json);
                JSONObject body = json.optJSONObject("result");
                // A missing result object or status counts as failed rather than processing.
                int status = body == null ? STATUS_FAILED : body.optInt("status", STATUS_FAILED);
                // A non-zero API code fails the order whatever the status says.
                if (result.getCode() != 0 || status == STATUS_FAILED) {
                    payData.payReq.pay.callback(1, result.getJson());
                } else if (status == STATUS_PAID) {
                    payData.payReq.pay.callback(0, result.getJson());
                } else if (!askAgain(payData)) {
                    payData.payReq.pay.callback(2, result.getJson());
                }
            }
        });
    }

    private boolean askAgain(final PayEventData.PayData payData) {
        if (tries >= TRIES) {
            return false;
        }
        // Posted on the main looper, so the next query starts from the main thread whichever
        // thread the reply came on.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                queryOrderStatus(payData);
            }
        }, INTERVAL);
        return true;
    }
}
