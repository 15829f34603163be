/*
 * Wraps the WeChat open SDK for login, sharing and payment. The constructor registers the app,
 * records whether the WeChat package is installed and publishes itself as the static instance;
 * those cached results are checked before requests are sent. Login either sends an OAuth
 * authorization request tagged with a timestamped state, or, when a refresh token is stored in
 * SharedPreferences for the current client id, exchanges it over HTTP and passes the openid and
 * access token to SDKSnsLogin. Payment builds a PayReq from the order's chargeData and keeps the
 * pay data and a transaction id readable through getters. A login listener receiving error code 3
 * clears the stored token.
 */
package com.alritra.gamecenter.android.third;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKBitmapScale;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.WXUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class CWeiXin {
	/**
	 * Set by the constructor, not lazily: getInstance returns null until a CWeiXin has been
	 * constructed, and each new construction replaces it.
	 */
	private static CWeiXin instance = null;
	private Context context;
	private IWXAPI mWeChatApi = null;
	private boolean isInit = false;
	/**
	 * Checked once at construction, so installing WeChat afterwards is not seen by this instance.
	 */
	private boolean isInstalled = false;

	private String wxPkgName = "com.tencent.mm";

	public CWeiXin(Context ctx) {
		instance = this;
		context = ctx;
		// The same app id goes to createWXAPI and registerApp; registerApp's result becomes
		// isInit, which only the share methods test.
		final String strID = ResourceUtil.getString(context, "WXAPPID");
		mWeChatApi = WXAPIFactory.createWXAPI(ctx, strID);
		isInstalled = isInstalled(context, wxPkgName);
		isInit = mWeChatApi.registerApp(strID);

		// Every construction adds another listener to the shared callbacks.
		SDKCallBacks.getIns().addLoginListener(new SDKCallBack.Login() {
            @Override
            public void callback(int errorCode, String message) {
                if (3 == errorCode) {
                    //登出了，去掉refresh_token
                    clearToken();
                }
            }
        });
	}

	public static CWeiXin getInstance() {
		return instance;
	}

	//check is the first param in the second param
	private boolean isInstalled(Context cx, String fullName) {
		// Scans every installed package for an exact name match; a null fullName always yields
		// false.
		List<PackageInfo> infos = cx.getPackageManager().getInstalledPackages(0);
		boolean hasInstalled = false;
		for (PackageInfo pn : infos) {
			if (fullName != null && fullName.equals(pn.packageName)) {
				hasInstalled = true;
				break;
			}
		}
		return hasInstalled;
	}

	private void tip(final String strErr) {
		SDKToast.Toast(strErr, Toast.LENGTH_SHORT);
	}

	/**
	 * Records which flow, "login" or "getSnsUserInfo", started the last request; it is set before
	 * the install check, so it changes even when nothing is sent.
	 */
	public String authType;

	public void login() {
		authType = "login";
		if (!isInstalled) {
			SDKToast.Toast("没有安装微信客户端");
			LoginManager.getInstance().loginFailed(5, "没有安装微信客户端");
			return;
		}
		String refreshToken = getRefreshToken();
		SDKLog.i("refresh token present:" + !TextUtils.isEmpty(refreshToken));
		// The empty default covers both a never-saved token and one cleared by clearToken.
		if (TextUtils.isEmpty(refreshToken)) {//没有refresh_token 首次登陆
			authLogin();
		} else {//用refresh_token登录
			refreshTokenLogin();
		}
	}

	public GameUtilModel.USERINFO mUserinfo;

	public void getSnsUserInfo(GameUtilModel.USERINFO info) {
		authType = "getSnsUserInfo";
		if (!isInstalled) {
			SDKToast.Toast("没有安装微信客户端");
			SDKLog.e("getSnsUserInfo 没有安装微信客户端");
			return;
		}
		// Stored only when WeChat is installed, so on the early return the previous value remains.
		mUserinfo = info;
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// State has the form "<flow>@<nanoTime>", such as "getSnsUserInfo@123456789", and is kept
		// in the shared field read by getState and reset by clearState.
		state = "getSnsUserInfo" + "@" + String.valueOf(System.nanoTime());
		req.state = state;
		// The send result is only logged; a false result triggers no failure callback here.
		boolean sent = mWeChatApi.sendReq(req);
		SDKLog.i("WeChat get user info api called result : " + sent);
	}

	private void authLogin() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		state = "authLogin" + "@" + String.valueOf(System.nanoTime());
		req.state = state;
		boolean sent = mWeChatApi.sendReq(req);
		SDKLog.i("WeChat authLogin api called result : " + sent);
	}

	private void refreshTokenLogin() {
		Bundle bundle = new Bundle();
		bundle.putString("appid", ThirdSDKManager.getString("WXAPPID"));
		bundle.putString("grant_type", "refresh_token");
		bundle.putString("refresh_token", getRefreshToken());
		ApiHelper.getInstance().get("https://api.weixin.qq.com/sns/oauth2/refresh_token", bundle, false).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {

				int errorCode;
				// Errors the wrapper treats as network errors report code 6; all others report 2.
				if (SDKWrapper.getInstance().handledNetworkError(e)) {
					errorCode = 6;
				} else {
					errorCode = 2;
				}
				LoginManager.getInstance().loginFailed(errorCode, "WeChat refresh_token failed!\n" + e.toString());
			}

			@Override
			public void onNext(JSONObject json) {
				// optInt yields 0 when errcode is absent, so a response without errcode takes the
				// success branch.
				final int errcode = json.optInt("errcode");
				if (errcode == 0) {
					String access_token = json.optString("access_token");
					String refresh_token = json.optString("refresh_token");
					String openid = json.optString("openid");
					// The returned token replaces the stored one; if the field is missing
					// optString gives "" and the next login falls back to authLogin.
					saveRefreshToken(refresh_token);
					SDKLog.i("openId========>" + openid);
					// The login id is "wx:" plus the openid, so openid "abc" becomes "wx:abc".
					SDKSnsLogin.getIns().snsLogin("wx:" + openid, access_token);
				} else {//errcode表示调用REFRESH-TOKEN失败
					// Any nonzero errcode discards this attempt and starts a full authorization
					// request instead.
					authLogin();//refresh_toke过期就让用户重新授权
				}
			}
		});

	}

	// Send a Webpage Url
	public boolean SendWebpageToWeChat(final String title,
									   final String des,
									   final int picRes,
									   final String strUrl,
									   final int nType,
									   final String picResPath) {

		boolean bSend = false;
		// A failed registration is only logged, with no toast or callback.
		if (isInit == false) {
			SDKLog.e("app registed failed...");
		} else if (isInstalled == false) {
			tip("没有安装微信客户端");
		} else {
			SDKLog.i("Send WX web news, Check OK, begin to share...");
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = strUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = des;
			Bitmap thumb = null;
			// A nonzero resource id wins over picResPath; the resource is decoded with the
			// SDKWrapper activity's resources.
			if (picRes != 0) {
				thumb = BitmapFactory.decodeResource(SDKWrapper
						.getInstance().getAct().getResources(), picRes);
			} else if (picResPath != null && picResPath.length() > 0) {
				thumb = BitmapFactory.decodeFile(picResPath);
			}
			if (thumb == null) {
				SDKLog.e("微信分享用的缩略图为空，分享失败");
				tip("提取缩略图失败，分享失败");
				return false;
			}
			// Only the width is tested, and the result is forced to 48x48 regardless of aspect
			// ratio.
			if (thumb.getWidth() > 48) {
				SDKLog.i("缩略图太大，压缩一下");
				thumb = SDKBitmapScale.scaleImg(thumb, 48, 48);
			}
			msg.thumbData = WXUtil.bmpToByteArray(thumb, true);  // 设置缩略图
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// nType 0 shares to the timeline; any other value sends to a chat session.
			req.scene = nType == 0 ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			bSend = mWeChatApi.sendReq(req);
			if (bSend) {
				SDKLog.i("Share OK>>>>");
			} else {
				tip("微信分享失败");
				SDKLog.i("Share failed>>>>>");
			}
		}
		return bSend;
	}


	public boolean SendPicToWeChat(final String strTitle, final String strDes,
								   final int id, final String strPic, final int nType) {
		// Title, description and id are not used; only the file path and scene are passed on.
		return SendPicToWeChat(strPic, nType);
	}

	public boolean SendPicToWeChat(final String strPic, final int nType) {
		boolean bSend = false;
		if (isInit == false) {
			// Callback codes here are -3 for failed registration or an undecodable file and -2
			// when WeChat is missing; a sent share makes no onWeixinCallback call in this method.
			SDKCallBacks.getIns().onWeixinCallback(-3);
			SDKLog.e("app registed failed...");
		} else if (isInstalled == false) {
			SDKCallBacks.getIns().onWeixinCallback(-2);
			tip("没有安装微信客户端");
		} else {
			SDKLog.i("Send WX pic news, Check OK, begin to share...");
			Bitmap bmp = BitmapFactory.decodeFile(strPic);
			if (bmp == null) {
				SDKLog.e("bmp error...");
				SDKCallBacks.getIns().onWeixinCallback(-3);
				return false;
			}
			WXImageObject imgObj = new WXImageObject(bmp);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			// thumbnail
			int THUMB_SIZE = 48;
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			// The shorter side becomes 48 and the other keeps the ratio with integer division,
			// e.g. 960x480 gives 48*960/480 = 96 wide and 48 high.
			if (width > height) {
				width = THUMB_SIZE * width / height;
				height = THUMB_SIZE;
			} else {
				height = THUMB_SIZE * height / width;
				width = THUMB_SIZE;
			}

			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, width,
					height, true);
			bmp.recycle();
			msg.thumbData = WXUtil.bmpToByteArray(
					thumbBmp, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = nType == 0 ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			bSend = mWeChatApi.sendReq(req);
			if (bSend) {
				SDKLog.i("Share OK>>>>");
			} else {
				tip("微信分享失败");
				SDKLog.i("Share failed>>>>>");
			}
		}
		return bSend;
	}

	/**
	 * The result argument is not read; a fixed link and text go to a chat session, without the
	 * install or registration checks.
	 */
	public void helpPay(PayEventData.PayData result) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.sample-studio.example";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "帮我付个帐";
		msg.description = "帮我买个道具吧";
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		mWeChatApi.sendReq(req);
	}

	/**
	 * Produces the type followed by the current milliseconds, e.g. "img" plus the time; a null
	 * type yields the milliseconds alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}


	private PayEventData.PayData payData;

	public void AppPay(PayEventData.PayData result) {
		// Stored before the install check, so getPayData returns this order even when no request
		// was sent.
		this.payData = result;
		if (!isInstalled) {
			String msg = "没有安装微信客户端";
			tip(msg);
			// A missing client reports -1 to the pay callback with the toast text.
			SDKCallBacks.getIns().getPayCallBack().callback(-1, msg);
		} else {
			OrderInfo orderInfo = result.orderInfo;
			try {
				JSONObject jo = orderInfo.chargeData;

				// getString throws on any missing field, and then no payment request is sent and
				// the pay callback receives 1 with the order response.
				String appId = jo.getString("appid");
				String partnerId = jo.getString("partnerid");
				String prepayId = jo.getString("prepayid");
				String packageValue = jo.getString("package");
				String nonceStr = jo.getString("noncestr");
				String timeStamp = jo.getString("timestamp");
				String sign = jo.getString("sign");
				PayReq request = new PayReq();
				request.appId = appId;
				request.partnerId = partnerId;
				request.prepayId = prepayId;
				request.packageValue = packageValue;
				request.nonceStr = nonceStr;
				request.timeStamp = timeStamp;
				request.sign = sign;
				// The same value is kept in payTransaction and sent as extData, so it equals what
				// getPayTransaction returns after sending.
				payTransaction = buildTransaction("pay");
				SDKLog.i("payTransaction before send req : " + payTransaction);
				request.extData = payTransaction;
				mWeChatApi.sendReq(request);
			} catch (JSONException e) {
				SDKLog.e("WeiXinPay JSON wrong");
				SDKCallBacks.getIns().getPayCallBack().callback(1, (String) result.obj);
			}

		}
	}


	private String payTransaction;

	public String getPayTransaction() {
		return payTransaction;
	}

	/**
	 * Lets other code overwrite or clear the transaction set by AppPay.
	 */
	public void setPayTransaction(String transaction) {
		payTransaction = transaction;
	}

	public PayEventData.PayData getPayData() {
		return this.payData;
	}

	/**
	 * Shared by authLogin and getSnsUserInfo; the later request's state replaces the earlier one.
	 */
	private String state = null;

	synchronized public String getState() {
		return this.state;
	}

	synchronized public void clearState() {
		this.state = null;
	}

	private String getRefreshToken() {
		// Preferences file is named after the app package and the key is clientId plus
		// "_refresh_token", so each client id keeps its own token.
		SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		return sp.getString(SDKWrapper.getInstance().getClientId() + "_refresh_token", "");
	}

	private void saveRefreshToken(String value) {
		SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SDKLog.i("save refresh token:key:" + SDKWrapper.getInstance().getClientId() + "_refresh_token");
		// apply writes to disk asynchronously, while getRefreshToken sees the new value at once.
		sp.edit().putString(SDKWrapper.getInstance().getClientId() + "_refresh_token", value).apply();
	}

	public void clearToken() {
		// Stores an empty string instead of removing the key; getRefreshToken then returns "" and
		// login goes through authLogin.
		saveRefreshToken("");
	}
}
