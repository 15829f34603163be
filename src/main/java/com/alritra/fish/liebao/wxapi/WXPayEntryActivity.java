/*
 * Receives WeChat pay results for this package. A response is acted on only if its extData matches
 * the transaction id CWeiXin holds for the pending order, and that id is then cleared. Half a
 * second later the result code decides between querying the order status, recording a cancel, or
 * doing nothing, using the PayData still held by CWeiXin. The activity finishes right after
 * scheduling, so the delayed work runs after finish.
 */
package com.alritra.fish.liebao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alritra.gamecenter.android.third.CWeiXin;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set in onCreate; onNewIntent feeds later intents through the same instance.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, SDKWrapper.getInstance().getStringData("WXAPPID"));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("WXPayEntryActivity", "onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(final BaseResp resp) {
    	Log.d("WXPayEntryActivity", "onResp errCode=" + resp.errCode);
        SDKLog.d("onPayFinish, errCode" + resp.errCode);

        // 5: pay-by-WeChat command
        if (resp.getType() == 5) {
            final PayResp payResp = (PayResp) resp;
            SDKLog.i("payTransaction after resp : " + payResp.extData);
            // TextUtils.equals accepts null on either side; a mismatch closes the activity without
            // touching the pending order.
            if (!TextUtils.equals(payResp.extData, CWeiXin.getInstance().getPayTransaction())) {
                SDKLog.i("transaction error : " + payResp.extData);
                finish();
                return;
            }

            // Cleared before the delayed work so a second response with the same extData no longer
            // matches.
            CWeiXin.getInstance().setPayTransaction(null);
            if (CWeiXin.getInstance().getPayData() != null) {
                PayEventData.PayData payData = CWeiXin.getInstance().getPayData();
                // Order id and charge type are captured now for the cancel records, while the OK
                // branch reads getPayData again when the runnable runs.
                final String orderId = payData.orderInfo.platformOrderId;
                final String paytype = payData.orderInfo.chargeType;
                // new Handler() binds to the current thread's looper and runs the result handling
                // 500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (resp.errCode) {
                            case BaseResp.ErrCode.ERR_OK:
                                QueryOrder queryorder = new QueryOrder();
                                queryorder.queryOrderStatus(CWeiXin.getInstance().getPayData());
                                break;
                            case BaseResp.ErrCode.ERR_USER_CANCEL:
                                // The last argument is 1 for a user cancel and 0 for ERR_COMM;
                                // other codes, such as ERR_AUTH_DENIED, record nothing and show no
                                // toast.
                                ActionRecord.cancelOrder(orderId, paytype,"交易状态码:" + resp.errCode,1);
                                SDKToast.Toast("订单取消");
                                break;
                            case BaseResp.ErrCode.ERR_COMM:
                                ActionRecord.cancelOrder(orderId, paytype,"交易状态码:" + resp.errCode,0);
                                SDKToast.Toast("订单处理中，请稍后....");
                                break;
                            default:
                        }
                    }
                },500);

            } else {
                SDKLog.e("weixin pay code : [" + resp.errCode
                        + "]" + "\t" + "\t" + "and payData == null");
            }

        } else {
            // Logs the pay command number 5, not the type that was received.
            SDKLog.i("weixin command : [" + 5 + "]");
        }
        // Reached on every path that passes the transaction check, before the delayed runnable
        // fires.
        finish();
    }
}
