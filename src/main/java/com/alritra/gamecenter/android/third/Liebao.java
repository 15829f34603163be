/*
 * Bridges Liebao's CMGameSdk into the game SDK through a lazily created singleton. init installs
 * the SDK with the Application, and the activity stored by set_act is the one passed to the SDK's
 * login, profile and pay calls. pay keeps the pay data and order id so that onActivityResult,
 * which reads login, logout and pay results from intent extras under request code 666, can query
 * the order's status or cancel it.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.cmcm.game.sdk.CMGameSdk;
import com.cmcm.game.sdk.CMLoginResult;
import com.cmcm.game.sdk.CMLogoutResult;
import com.cmcm.game.sdk.CMPayInfo;
import com.cmcm.game.sdk.CMPayResult;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraPreLoginAct;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gamesdk.util.SDKLog;

public class Liebao {
	private static final String TAG = "liebao===>";
	private static Liebao _liebao = null;
	/**
	 * Must be set through set_act before login, switchLogin or pay, since those pass this
	 * activity, not their context argument, to CMGameSdk.
	 */
	private Activity _act = null;
	private PayEventData.PayData payData = null;
	private String orderId = "";

	public static Liebao getInstance() {
		if (_liebao == null) {
			_liebao = new Liebao();
		}
		return _liebao;
	}

	public void init(Application act) {
		CMGameSdk.install(act);
	}

	public void login(Context context) {
		CMGameSdk.login(_act);
		//关闭登录页面
		Activity activity = (Activity) context;
		if (activity != null && activity instanceof AlriTraPreLoginAct)
			activity.finish();

	}

	public void switchLogin(Context context) {
		CMGameSdk.profile(_act);
	}

	public void pay(PayEventData.PayData payData) {
		OrderInfo orderInfo = payData.orderInfo;
		this.payData = payData;
		orderId = orderInfo.platformOrderId;
		CMPayInfo payInfo = new CMPayInfo();
		payInfo.setProductName(orderInfo.buttonName);// 商品名称
		payInfo.setProductDescription(orderInfo.buttonName);// 商品描述
		// chargeTotal is parsed as a float number of yuan, e.g. "6.00" becomes 6.0; text that is
		// not a number makes parseFloat throw.
		payInfo.setPrice(Float.parseFloat(orderInfo.chargeTotal));// 商品价格,单位元
		// Server id is always 1, and the role name is the user id as text.
		payInfo.setServerId(1);// 区服id
		payInfo.setCpOrderId(orderInfo.platformOrderId);// 外部订单id
		payInfo.setRoleName("" + SDKWrapper.getInstance().getUid());// 角色名
		CMGameSdk.pay(_act, payInfo);
	}

	public void onActivityResult(final GameEventData.ActivityResult result) {
		// 猎豹SDK结果的请求码
		if (result.requestCode == 666) {
			SDKLog.i(TAG, result.data.toString());
			// 登录
			CMLoginResult loginResult = result.data.getParcelableExtra("cm_key_login_result");
			// One result intent is checked for login, logout and pay extras independently, so
			// several branches can run for the same intent.
			if (loginResult != null) {
				if (loginResult.isSuccess()) {
					// 登录成功
					SDKLog.i(TAG, "猎豹登录成功" + loginResult.isSuccess());
					SDKSnsLogin.getIns().snsLogin("liebao:" + loginResult.getToken());
				} else {
					// 登录失败
					SDKLog.i(TAG, "猎豹登录失败");
					// The activity result code is passed on as the login error code.
					LoginManager.getInstance().loginFailed(result.resultCode, result.data.toString());
				}
			}

			// 退出登录
			CMLogoutResult logoutResult = result.data.getParcelableExtra("cm_key_logout_result");
			if (logoutResult != null) {
				SDKLog.i(TAG, "猎豹退出登录");
				// After a logout the SDK login is started again right away.
				CMGameSdk.login(_act);
			}

			// 支付回调
			CMPayResult payResult = result.data.getParcelableExtra("cm_key_pay_result");
			if (payResult != null) {
				if (payResult.isSuccess()) {
					// 支付成功
					SDKLog.i(TAG, "猎豹支付成功");
					QueryOrder queryorder = new QueryOrder();
					// Success is not reported directly; the order status is queried using the pay
					// data from the last pay call.
					queryorder.queryOrderStatus(payData);
				} else {
					// 支付失败
					SDKLog.i(TAG, "猎豹支付失败");
					// Cancels the order id stored by the last pay call.
					ActionRecord.cancelOrder(orderId, "liebao", "交易失败或取消", 1);

				}
				SDKLog.i(payResult.isSuccess() + payResult.getCpOrderId() + payResult.getCmOrderId()
				);
			}
		}
	}

	public Activity get_act() {
		return _act;
	}

	public void set_act(Activity _act) {
		this._act = _act;
	}

}
