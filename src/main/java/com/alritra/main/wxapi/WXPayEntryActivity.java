/*
 * Receives WeChat payment results and turns them into order actions. A pay-type response is
 * accepted only when its extData matches the transaction id CWeiXin recorded, and that id is then
 * cleared. After a delay, the stored pay data drives an order status query on success, or an order
 * cancellation on user cancel or on a communication error. The activity finishes at once in every
 * case, while the delayed work still runs afterwards.
 */
package com.alritra.main.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        api = WXAPIFactory.createWXAPI(this, SDKWrapper.getInstance().getStringData("WXAPPID"));
        api.handleIntent(getIntent(), this);
    }
    
    @Override
	protected void onNewIntent(Intent intent) {
    	Log.d("WXPayEntryActivity","onNewIntent");
		super.onNewIntent(intent);
		// setIntent keeps getIntent current for a reused activity before the SDK parses the new
		// intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * 【支付后的回调方法】
	 *      extData 须与之前记录的交易标识一致，否则忽略本次回调；
	 *      一致时延迟 500ms 按返回码查询订单状态或取消订单.
	 * */
	@Override
	public void onResp(BaseResp resp) {
		Log.d("WXPayEntryActivity","onResp errCode="+resp.errCode);
		SDKLog.d("onPayFinish, errCode" + resp.errCode);
		if(resp.getType()==5){    // 微信支付
			PayResp payResp = (PayResp) resp;
			SDKLog.i("payTransaction after resp : " + payResp.extData);
			// TextUtils.equals also matches when both values are null.
			if(TextUtils.equals(payResp.extData,CWeiXin.getInstance().getPayTransaction())) {
				// Clearing the recorded id makes any later response carrying the same extData fail
				// the check and be ignored.
				CWeiXin.getInstance().setPayTransaction(null);
			}else{
				SDKLog.i("transaction error : " + payResp.extData);
				finish();
				return;
			}
			if(CWeiXin.getInstance().getPayData() != null){
				final PayEventData.PayData payData = CWeiXin.getInstance().getPayData();
				// Order id and charge type are captured now as finals for the delayed runnable;
				// the success branch instead reads the pay data again when it runs.
				final String orderId = payData.orderInfo.platformOrderId;
				final String paytype = payData.orderInfo.chargeType;
				// Handler() binds to the current thread's looper, and finishing the activity does
				// not remove the posted runnable.
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run(){
						switch (resp.errCode) {
						case BaseResp.ErrCode.ERR_OK:
							QueryOrder queryorder = new QueryOrder();
							queryorder.queryOrderStatus(CWeiXin.getInstance().getPayData());
							break;
						case BaseResp.ErrCode.ERR_USER_CANCEL:
							ActionRecord.cancelOrder(orderId,paytype, "交易状态码:" + resp.errCode, 1);
							SDKToast.Toast("订单取消");
							break;
						case BaseResp.ErrCode.ERR_COMM:
							ActionRecord.cancelOrder(orderId,paytype, "交易状态码:" + resp.errCode, 0);
							SDKToast.Toast("订单处理中，请稍后....");
							break;
						default:
							break;
						}
					}
				}, 500);
			} else {
				SDKLog.e("weixin pay code : [" + resp.errCode + "]"+"\t\tand payData == null");
			}
		}else{
			// Responses of any other type are only logged before the activity finishes.
			SDKLog.i("weixin command : [5]");
		}
		finish();
	}
}
