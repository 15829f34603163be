/*
 * A singleton that, once init has run, turns each PAY_BEGIN event into one of two flows. A diamond
 * purchase is sent to the server's consume endpoint. Any other purchase goes to a pay SDK. The
 * request's pay callback is stored in SDKCallBacks first, so later steps outside this class can
 * answer the same purchase. With no pay SDK the purchase fails at once, with one it is ordered
 * directly, and with several the player picks one in a dialog.
 */
package com.alritra.gamesdk.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.data.ApiResult;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONObject;

import java.util.List;

import rx.Subscriber;

/**
 * The game's purchases (PAY_BEGIN). Diamonds are consumed on the game server; a charge goes to a
 * pay SDK (the player picks one when several are registered), which orders it on the game server
 * and pays it.
 */
public class PayManager {
    /**
     * Created eagerly, so every getInstance call shares one started flag.
     */
    private static final PayManager ins = new PayManager();
    /**
     * Read and set only inside the synchronized init, so a second init cannot subscribe again and
     * handle each purchase twice.
     */
    private boolean started;

    public static PayManager getInstance() {
        return ins;
    }

    /** Starts hearing the game's purchases (once). */
    public synchronized void init() {
        if (started) {
            return;
        }
        started = true;
        EventBus.subscribe("PAY_BEGIN", new EventHandler<PayEventData.PayReq>() {
            @Override
            public void call(PayEventData.PayReq req) {
                // The purchase under way: the pay SDKs and the order steps answer this callback.
                SDKCallBacks.getIns().setPayCallBack(req.pay);
                // Every product type other than CONSUME_DIAMOND takes the charge path.
                if (req.productType == PayEventData.ProductType.CONSUME_DIAMOND) {
                    consumeDiamond(req);
                } else {
                    choosePaySDK(req);
                }
            }
        });
    }

    private void choosePaySDK(final PayEventData.PayReq req) {
        final List<String> names = PaySDKs.get().getNames();
        // With no pay SDK registered, the purchase fails with code 1 and a fixed JSON answer, and
        // no dialog is shown.
        if (names.isEmpty()) {
            req.pay.callback(1, "{\"result\":{\"code\":1,\"info\":\"没有可用的支付方式\"}}");
            return;
        }
        // A single pay SDK skips the dialog.
        if (names.size() == 1) {
            order(req, names.get(0));
            return;
        }
        // labels keeps the same index as names, so the dialog's `which` maps back to the SDK name.
        String[] labels = new String[names.size()];
        for (int i = 0; i < labels.length; i++) {
            String label = ThirdSDKManager.getIns().getSDKLabel(names.get(i));
            labels[i] = label == null ? names.get(i) : label;
        }
        // The dialog is shown on SDKWrapper's current activity. Cancelling it (back or a tap
        // outside) answers -1 with plain text rather than JSON.
        new AlertDialog.Builder(SDKWrapper.getInstance().getAct())
                .setTitle("选择支付方式")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        order(req, names.get(which));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        req.pay.callback(-1, "取消支付");
                    }
                })
                .show();
    }

    /**
     * Wraps the request and the chosen name in PayData and passes it to the SDK registered under
     * that name; this method sends no answer itself.
     */
    private void order(PayEventData.PayReq req, String paytype) {
        PayEventData.PayData payData = new PayEventData.PayData();
        payData.payReq = req;
        payData.payType = new PayEventData.PayType();
        payData.payType.paytype = paytype;
        PaySDKs.get().getSDK(paytype).createOrder(payData);
    }

    /** The server takes the diamonds: 0 with its answer (result.orderId, leftCoin, ...), else 1. */
    private void consumeDiamond(final PayEventData.PayReq req) {
        // Starts from ApiHelper's user parameters and adds the product fields from the request.
        Bundle params = ApiHelper.userParams();
        params.putString("prodId", req.prodId);
        params.putString("prodName", req.prodName);
        params.putString("prodCount", req.prodCount);
        params.putString("appInfo", req.appInfo);
        params.putString("gameId", req.gameId);
        String url = SDKWrapper.getInstance().getServer() + "open/v4/sdk/pay/diamond/consume";
        ApiHelper.getInstance().get(url, params, true).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                SDKLog.e("consume failed", throwable);
                SDKWrapper.getInstance().handledNetworkError(throwable);
                // A network failure answers 1 with a JSON built by ApiResult.failure;
                // String.valueOf turns a missing message into "null".
                req.pay.callback(1, ApiResult.failure(1, String.valueOf(throwable.getLocalizedMessage())));
            }

            @Override
            public void onNext(JSONObject json) {
                ApiResult result = new ApiResult().parse(json);
                // Any non-zero server code is answered as 1, and the server's JSON is passed on
                // either way.
                req.pay.callback(result.getCode() == 0 ? 0 : 1, result.getJson());
            }
        });
    }
}
