/*
 * Acts as a single bridge between callers and the platform SDK helpers (SDKAPI, GameUtil,
 * LightModeHelper, CUserInfo) for login, accounts, avatars, friends, ranking and sharing. Each
 * public method starts an SDK request, and its asynchronous callback turns the integer result code
 * and raw response text into a JsonWrapper message tagged with an SDKResponseType. That message
 * goes out through SDKResponseCallback.onCallJSFunction, onCallJSDelay or sendFailedInfo. The
 * float window and share requests are not sent that way; they are published on EventBus under
 * string topics. The shared weixin share handler is registered once, when the eager singleton is
 * built.
 */
package com.alritra.libs.sdk;

import android.graphics.Bitmap;
import android.os.Build;

import com.alritra.fish.liebao.R;
import com.alritra.framework.util.BitmapUtil;
import com.alritra.framework.util.FileManager;
import com.alritra.framework.util.Log;
import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.Validator;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.WeixinShareData;
import com.alritra.gamesdk.gameutil.GameUtil;
import com.alritra.gamesdk.util.CUserInfo;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.AlriTraLocation;
import com.alritra.libs.sdk.SDKResponseCallback.SDKResponseType;
import com.alritra.main.FrameworkHelper;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state; every reply is built from the data its own callback receives, so
 * overlapping requests do not share fields.
 */
public class SNSDelegate {
	static final String TAG = SNSDelegate.class.getSimpleName();
	/**
	 * Built eagerly when the class loads. The constructor is private, so the weixin handler below
	 * is registered once and before any caller can reach getInstance.
	 */
	private static SNSDelegate instance_ = new SNSDelegate();

	/**
	 * Installs the one share-result handler through SDKCallBacks. None of the share methods
	 * further down send a reply themselves, so share results reach the receiver only from here.
	 */
	private SNSDelegate() {

		// Add weixin share callback
		SDKCallBacks.getIns().setWeixin(new SDKCallBack.Weixin() {

			@Override
			public void callback(int nCode) {

				// Starts as success and switches to failure for any nonzero code. For example,
				// nCode 0 sends weixin_share_success_ret and nCode 1 sends
				// weixin_share_failed_ret. The raw code is forwarded as errCode either way.
				SDKResponseType type = SDKResponseType.weixin_share_success_ret;
				if (nCode == 0) {
					Log.d(TAG, "weixin share success");
				} else {
					Log.d(TAG, "weixin share failed");
					type = SDKResponseType.weixin_share_failed_ret;
				}

				JsonWrapper jsonWrapper = new JsonWrapper();
				// If setCmd or set throws, the trace is printed and the wrapper is still sent
				// below with whatever it already holds.
				try {
					jsonWrapper.setCmd(type);
					jsonWrapper.set("errCode", nCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Uses the delayed path with an argument of 500 instead of onCallJSFunction, like
				// the offline-login replies. Most other replies here use the immediate call.
				SDKResponseCallback.onCallJSDelay(jsonWrapper.getJsonStr(), 500);
			}
		});
	}

	public static SNSDelegate getInstance() {
		return instance_;
	}

	/**
	 * Used by the getUserInfo, preset-head and avatar-upload paths, so their replies always carry
	 * sdk "alritra".
	 */
	void setAccountInfo(String info, SDKResponseType type) {
		setAccountInfoWithSDK(info, type, "alritra");
	}

	/**
	 * Expects info to be JSON with a "result" object that holds an int "code". Only code 0
	 * produces a reply. A nonzero code, a missing "result" or malformed text sends nothing and
	 * just prints the trace. Missing optional fields take the opt defaults: an empty string for
	 * text and 0 for sex.
	 */
	void setAccountInfoWithSDK(String info, SDKResponseType type, String sdk) {
		Log.d(TAG, "setAccountInfo");
		try {
			JSONObject root = new JSONObject(info);
			JSONObject result = root.getJSONObject("result");

			int code = result.getInt("code");
			if (code == 0) {
				String head = result.optString("purl");
				String name = result.optString("name");
				int nSex = result.optInt("sex");
				String phonenumber = result.optString("phonenumber");

				JsonWrapper jsonWrapper = new JsonWrapper();
				jsonWrapper.setCmd(type);
				jsonWrapper.set("purl", head);
				jsonWrapper.set("name", name);
				jsonWrapper.set("sex", nSex);
				jsonWrapper.set("phonenumber", phonenumber);
				jsonWrapper.set("sdk", sdk);
				SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 登陆成功处理
	private void onLoginSuccess(int code, final String result) {

		try {
			// If the text has no "result" object, getJSONObject throws, the broad catch at the end
			// absorbs it, and no login message is sent even though the SDK reported success.
			JSONObject root = Http.parseJson(result);
			JSONObject respResult = root.getJSONObject("result");
			String ip = "";
			int port = 0;
			int uid = 0;
			int userType = 0;
			int isCreate = 0;
			String mobile = "";
			int changePwdCount = 0;
			String authorCode = "";
			String authInfo = "";
			String model = Build.MODEL;
			String uName = "";
			String userEmail = "";
			String userPwd = "";
			// Every field has a default, so a sparse response still produces a complete payload.
			// Connect timeout falls back to 35 and heartbeat to 6. The device model always comes
			// from Build.MODEL, never from the response.
			int connectTimeOut = 35;
			int heartBeat = 6;
			String loguploadurl = "";
			String logreporturl = "";
			String token = "";
			// 这里是解析登录返回来的信息
			if (respResult.has("userId")) {
				uid = respResult.getInt("userId");
			}
			if (respResult.has("authorCode")) {
				authorCode = respResult.getString("authorCode");
			}
			if (respResult.has("authInfo")) {
				authInfo = respResult.getString("authInfo");
			}
			// The TCP server entry is nested. ip and port are read independently, so one can be
			// present without the other, leaving ip "" or port 0.
			if (respResult.has("tcpsrv")) {
				JSONObject dis_srv = respResult.getJSONObject("tcpsrv");
				if (dis_srv.has("ip")) {
					ip = dis_srv.getString("ip");
				}
				if (dis_srv.has("port")) {
					port = dis_srv.getInt("port");
				}
			}
			if (respResult.has("userName")) {
				uName = respResult.getString("userName");
			}
			if (respResult.has("userEmail")) {
				userEmail = respResult.getString("userEmail");
			}
			if (respResult.has("userPwd")) {
				userPwd = respResult.getString("userPwd");
			}
			if (respResult.has("mobile")) {
				mobile = respResult.getString("mobile");
			}
			if (respResult.has("isCreate")) {
				isCreate = respResult.getInt("isCreate");
			}
			if (respResult.has("userType")) {
				userType = respResult.getInt("userType");
			}
			if (respResult.has("changePwdCount")) {
				changePwdCount = respResult.getInt("changePwdCount");
			}
			if (respResult.has("connectTimeOut")) {
				connectTimeOut = respResult.getInt("connectTimeOut");
			}
			if (respResult.has("heartBeat")) {
				heartBeat = respResult.getInt("heartBeat");
			}
			// Both log URLs sit under "logclient", and each one that is absent stays an empty
			// string.
			if (respResult.has("logclient")) {
				JSONObject logClient = respResult.getJSONObject("logclient");
				if (logClient.has("loguploadurl")) {
					loguploadurl = logClient.getString("loguploadurl");
				}
				if (logClient.has("logreporturl")) {
					logreporturl = logClient.getString("logreporturl");
				}
			}

			if (respResult.has("token")) {
				token = respResult.getString("token");
			}
			Log.d(TAG, "uid - " + uid + " and userEmail is " + userEmail
					+ " and model is " + model);

			// Keys are renamed on the way out: tcpsrv.ip is sent as "server", tcpsrv.port as
			// "port", and the device model as "deviceModel".
			JsonWrapper jsonWrapper = new JsonWrapper();
			jsonWrapper.setCmd(SDKResponseType.login_success_ret);
			jsonWrapper.set("userId", uid);
			jsonWrapper.set("userName", uName);
			jsonWrapper.set("mobile", mobile);
			jsonWrapper.set("userEmail", userEmail);
			jsonWrapper.set("userType", userType);
			jsonWrapper.set("isCreate", isCreate);
			jsonWrapper.set("changePwdCount", changePwdCount);
			jsonWrapper.set("authorCode", authorCode);
			jsonWrapper.set("userPwd", userPwd);
			jsonWrapper.set("deviceModel", model);
			jsonWrapper.set("server", ip);
			jsonWrapper.set("port", port);
			jsonWrapper.set("authInfo", authInfo);

			jsonWrapper.set("heartBeat", heartBeat);
			jsonWrapper.set("connectTimeOut", connectTimeOut);
			jsonWrapper.set("loguploadurl", loguploadurl);
			jsonWrapper.set("logreporturl", logreporturl);
			jsonWrapper.set("token", token);
			SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 登陆失败处理
	private void onLoginFailure(int code, String result) {
		// The code argument is used only in this log line. The raw result text is what
		// sendFailedInfo receives.
		Log.d(TAG, "login onFailure code = " + code + " and result = " + result);

		SDKResponseCallback.sendFailedInfo(result,
				SDKResponseType.login_failed_ret);
	}

	// 登陆取消调用
	private void onLoginCancel() {
		// The cancel reply carries nothing but its command type.
		JsonWrapper jsonWrapper = new JsonWrapper();
		try {
			jsonWrapper.setCmd(SDKResponseType.login_cancel_ret);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
	}

	// 登录
	public void Login() {
		Log.d(TAG, "Login");
		// Maps the SDK codes this way: 0 is success, 1 failure, -1 cancel, 2 offline game and 3
		// logged out. Any other code is ignored and sends nothing. LoginByType and
		// ShowLocalAccount repeat this mapping exactly.
		SDKAPI.getIns().login(new SDKCallBack.Login() {

			@Override
			public void callback(int code, String result) {
				switch (code) {
				case 0:
					// 打开浮层
					openFloatCrossWnd();
					// The show event is published before the response is parsed, so the float
					// window opens even when onLoginSuccess later fails to parse.
					onLoginSuccess(code, result);
					break;
				case 1:
					onLoginFailure(code, result);
					break;
				case -1:
					onLoginCancel();
					break;
				case 2:
					// 打开浮层
					openFloatCrossWnd();
					// The offline reply has no data besides longin_offline_game_ret. It goes
					// through the delayed path with 500, like share results.
					JsonWrapper jsonWrapper = new JsonWrapper();
					try {
						jsonWrapper
								.setCmd(SDKResponseType.longin_offline_game_ret);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SDKResponseCallback.onCallJSDelay(
							jsonWrapper.getJsonStr(), 500);

					break;
				case 3:
					// Code 3 arrives through the login callback and becomes login_out_ret. The
					// upgrade and bind flows send the same reply for code 3.
					onLoginOut();
					break;
				default:
					break;
				}
			}
		});
	}

	// 通过类型登录
	public void LoginByType(String type) {
		Log.d(TAG, "LoginByType");
		// Handles codes exactly as Login does. Only the SDK entry point differs: type is passed
		// through unchanged.
		SDKAPI.getIns().loginByType(type, new SDKCallBack.Login() {
			@Override
			public void callback(int code, String result) {
				switch (code) {
				case 0:
					// 打开浮层
					openFloatCrossWnd();
					onLoginSuccess(code, result);
					break;
				case 1:
					onLoginFailure(code, result);
					break;
				case -1:
					onLoginCancel();
					break;
				case 2:
					// 打开浮层
					openFloatCrossWnd();
					JsonWrapper jsonWrapper = new JsonWrapper();
					try {
						jsonWrapper
								.setCmd(SDKResponseType.longin_offline_game_ret);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SDKResponseCallback.onCallJSDelay(
							jsonWrapper.getJsonStr(), 500);

					break;
				case 3:
					onLoginOut();
					break;
				default:
					break;
				}
			}
		});
	}

	// 显示本地账号
	public void ShowLocalAccount() {
		Log.d(TAG, "ShowLocalAccount");
		// The cases are listed in a different order than in Login, but each code produces the same
		// reply.
		SDKAPI.getIns().showLocalAccount(new SDKCallBack.Login() {
			@Override
			public void callback(int code, String result) {
				switch (code) {
				case 0:
					// 打开浮层
					openFloatCrossWnd();
					onLoginSuccess(code, result);
					break;
				case -1:
					onLoginCancel();
					break;
				case 1:
					onLoginFailure(code, result);
					break;
				case 2:
					// 打开浮层
					openFloatCrossWnd();
					JsonWrapper jsonWrapper = new JsonWrapper();
					try {
						jsonWrapper
								.setCmd(SDKResponseType.longin_offline_game_ret);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SDKResponseCallback.onCallJSDelay(
							jsonWrapper.getJsonStr(), 500);
					break;

				case 3:
					onLoginOut();
					break;

				default:
					break;
				}
			}
		});
	}

	// 得到注册过的登陆类型
	public List<String> GetLoginTypes() {
		Log.d(TAG, "GetLoginTypes");
		// Returns the SDK's list object directly, without copying or filtering it here.
		return SDKAPI.getIns().getRegistLoginTypes();
	}

	// 获取游戏登陆类型成功
	private void onGetGameLoginTypeSuccess(String result) {
		Log.d(TAG, "onSuccess--------------");
		JsonWrapper jsonWrapper = new JsonWrapper();

		// Only the nested result.config object is forwarded. If "result" or "config" is missing,
		// or the text is not JSON, the whole original text goes to the failure reply as errorinfo.
		// The return then skips the success send.
		try {
			jsonWrapper
					.setCmd(SDKResponseType.get_game_login_type_success_ret);
			JSONObject root = new JSONObject(result);
			JSONObject respResult;
			respResult = root.getJSONObject("result");
			JSONObject config = respResult.getJSONObject("config");
			jsonWrapper.set("config", config);
		} catch (JSONException e) {
			e.printStackTrace();
			onGetGameLoginTypeFailed(result);
			return;
		}
		SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
	}

	// 获取游戏登陆类型失败
	private void onGetGameLoginTypeFailed(String errorInfo) {
		Log.d(TAG, "onSuccess--------------");
		JsonWrapper jsonWrapper = new JsonWrapper();

		try {
			jsonWrapper.setCmd(SDKResponseType.get_game_login_type_failed_ret);
			// Built directly instead of through sendFailedInfo, so the raw text travels under the
			// "errorinfo" key of this reply.
			jsonWrapper.set("errorinfo", errorInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
	}

	public void GetGameLoginType() {
		// Any code other than 0 counts as failure, and msg is forwarded unchanged as the error
		// info.
		LightModeHelper.getInstance().getLoginConfig(new SDKCallBack.LoginConfig() {
			@Override
			public void callback(int code, String msg) {
				switch (code) {

				case 0:
					onGetGameLoginTypeSuccess(msg);
					break;
				default:
					onGetGameLoginTypeFailed(msg);
					break;
				}
			}
		});
	}

	// 获取上次登录类型
	public String GetLastLoginType() {
		Log.d(TAG, "GetLastLoginType");
		return LightModeHelper.getInstance().getLastLoginType();
	}

	// 获取类型名称
	public static String GetTypeName(String type) {
		// Static, so it can be called without getInstance. It only delegates.
		return LightModeHelper.getInstance().getTypeName(type);
	}

	// 是否有本地账号
	public boolean HasLocalAccount() {
		String loginData;
		loginData = GetLoginData();
		JSONArray loginDataJson;
		// Counts entries in the login-data array whose id passes the default-visibility check, and
		// returns true when at least one does. For example, three entries where only the second is
		// visible give visibleCount 1 and true. Text that is not a JSON array is caught here and
		// leaves the count at 0, so the result is false.
		int visibleCount = 0;
		try {
			loginDataJson = new JSONArray(loginData);
			for (int i = 0; i < loginDataJson.length(); i++) {
				String uid = ((JSONObject) loginDataJson.get(i)).optString("id");
				// Goes through the public wrapper, so each entry also writes a debug log line.
				if (GetTyUidDefaultVisibility(uid))
					visibleCount++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (visibleCount > 0)
			return true;
		else
			return false;
	}

	// 获取登录数据
	public String GetLoginData() {
		Log.d(TAG, "getLoginData");
		return LightModeHelper.getInstance().getLoginData();
	}

	// 获取账号来源
	public String GetTyUidSource(String uidStr) {
		Log.d(TAG, "GetTyUidSource");
		return LightModeHelper.getInstance().getTyUidSource(uidStr);
	}

	// 默认是否可见
	public boolean GetTyUidDefaultVisibility(String uidStr) {
		Log.d(TAG, "GetTyUidDefaultVisibility");
		return LightModeHelper.getInstance().getTyUidDefaultVisibility(uidStr);
	}

	// 账户升级成功调用
	private void onUpgradeAccountSuccess() {
		Log.d(TAG, "onSuccess--------------");
		// Upgrade success carries only the command type. Unlike login success, no account fields
		// are attached.
		JsonWrapper jsonWrapper = new JsonWrapper();
		try {
			jsonWrapper
					.setCmd(SDKResponseType.upgrade_account_success_ret);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
	}

	// 账户升级失败调用
	private void onUpgradeAccountFailed(String msg) {
		Log.d(TAG, "onFailure--------------");

		// The failure message text is passed to sendFailedInfo as the SDK supplied it.
		SDKResponseCallback.sendFailedInfo(msg,
				SDKResponseType.upgrade_account_failed_ret);
	}

	// 账户升级取消调用
	private void onUpgradeAccountCancel() {
		JsonWrapper jsonWrapper = new JsonWrapper();
		try {
			jsonWrapper
					.setCmd(SDKResponseType.upgrade_account_cancel_ret);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
	}

	// 注销后调用
	private void onLoginOut() {
		// Shared by the login, local-account, upgrade and bind callbacks whenever the SDK reports
		// code 3.
		JsonWrapper jsonWrapper = new JsonWrapper();
		try {
			jsonWrapper.setCmd(SDKResponseType.login_out_ret);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
	}

	// 升级账户
	public void upgradeAccount() {
		Log.d(TAG, "upgradeAccount");
		// Runs the SDK's switchAccount flow and maps its codes to upgrade_account_* replies, plus
		// login_out_ret for 3. Codes 0 and 2 also open the float window.
		SDKAPI.getIns().switchAccount(new SDKCallBack.Login() {
			@Override
			public void callback(int code, String result) {
				switch (code) {
				case 0:
					// 打开浮层
					openFloatCrossWnd();
					onUpgradeAccountSuccess();
					break;
			
				// Code 2 only opens the float window; no message goes out for it.
				case 2:
					// 打开浮层
					openFloatCrossWnd();
					
					break;
				case 1:
					onUpgradeAccountFailed(result);
					break;
				case -1:
					onUpgradeAccountCancel();
					break;
				case 3:
					onLoginOut();
					break;
				default:
					break;
				}
			}
		});
	}

	// 注销时调用
	public void logoutAccount() {
		Log.d(TAG, "logoutAccount");
		// Sends no message itself. Any login_out_ret comes from a code 3 in one of the login-style
		// callbacks.
		SDKAPI.getIns().logout();
	}

	public void bindMobile() { // 绑定手机回调
		// Binding reuses the upgrade_account_* replies, so the receiver sees the same commands as
		// for upgradeAccount. This flow never opens the float window.
		SDKAPI.getIns().bindAccountByMobile(new SDKCallBack.Login() {
			
			@Override
			public void callback(int code, String msg) {
				switch (code) {

				case 0:
					onUpgradeAccountSuccess();
					break;
				case 1:
					onUpgradeAccountFailed(msg);
					break;
				case -1:
					onUpgradeAccountCancel();
					break;
				case 3:
					onLoginOut();
					break;
				default:
					break;
				}
			}
		});
	}

	// 更新用户信息
	public void setUserInfo(String name, String truename, String address,
			String idcardno, String phonenumber, String strSex, final String sdk) {
		Log.d(TAG, "setUserInfo");
		GameUtil.getIns().setUserInfo(name, truename, address, idcardno,
				phonenumber, strSex, sdk, new SDKCallBack.UserInfo() {
					@Override
					public void callback(int code, String s) {
						// Only codes 0 and 1 are handled; any other code sends nothing.
						switch (code) {
						case 0:
							Log.d(TAG, "setUserInfo SUCC, code is " + code
									+ " and info is " + s);
							// The caller's sdk name is passed through unchanged, while the other
							// user-info paths always pass "alritra".
							setAccountInfoWithSDK(s,
									SDKResponseType.set_user_info_success_ret, sdk);
							break;
						case 1:
							Log.e(TAG, "setUserInfo fail, fail code is " + code
									+ " and fail info is " + s);

							SDKResponseCallback.sendFailedInfo(s,
									SDKResponseType.set_user_info_failed_ret);
							break;
						}
					}
				});
	}

	// 获取用户信息
	public void getUserInfo() {
		Log.d(TAG, "getUserInfo");
		GameUtil.getIns().getUserInfo(new SDKCallBack.UserInfo() {
			@Override
			public void callback(int code, String s) {
				switch (code) {
				case 0:
					Log.d(TAG,
							"setUserInfo SUCC, code is " + code
									+ " and info is " + s);
					// Callback code 0 is not enough for a reply. setAccountInfo still needs
					// result.code 0 inside s, otherwise nothing is sent.
					setAccountInfo(s,
							SDKResponseType.get_platform_user_success_ret);
					break;
				case 1:
					Log.e(TAG,
							"getUserInfo fail, fail code is " + code
									+ " and fail info is " + s);
					SDKResponseCallback.sendFailedInfo(s,
							SDKResponseType.get_platform_user_failed_ret);
					break;
				}
			}
		});
	}

	// 设定预设头像
	public void setPreHeadUrl(String strUrl) {
		Log.d(TAG, "setPreHeadUrl");
		// A URL that fails Validator.isValidString skips the upload, and no reply of any kind is
		// sent.
		if (Validator.isValidString(strUrl)) {
			GameUtil.getIns().upLoadPreHead(strUrl, new SDKCallBack.UserInfo() {
				@Override
				public void callback(int code, String s) {
					switch (code) {
					case 0:
						Log.d(TAG, "Post Head File SUCC, info is " + s);
						// Success goes through setAccountInfo, so the inner result.code of s must
						// also be 0 for a reply to be sent.
						setAccountInfo(s,
								SDKResponseType.set_pre_head_success_ret);
						break;
					case 1:
						Log.e(TAG, "Post Head File Fail, Fail err msg is " + s);
						SDKResponseCallback.sendFailedInfo(s,
								SDKResponseType.set_pre_head_failed_ret);
						break;
					}
				}
			});
		}
	}

	// 设置用户自定义头像
	public void setUserAvatar() {
		Log.d(TAG, "setUserAvatar");
		FrameworkHelper.setUserCustomAvatar();
	}

	// 设置用户自定义头像
	public void setUserAvatarByFile(Bitmap bm) {
		Log.d(TAG, "setDefineHead");
		if (bm != null) {
			// Builds <writable path>/<product>/<fixed file name>. With writable path /data/a and
			// product demo, the result is /data/a/demo/user_new_head.jpg. The bitmap is saved
			// there, and that file is then uploaded through setUserAvatarByDir.
			JSONObject configJson = SystemInfo.getInstance()
					.getGameConfigJson();
			FileManager fileManager = FileManager.getInstance();
			String strNewHeadPath = fileManager.getWritablePath(true);
			try {
				strNewHeadPath = strNewHeadPath + "/"
						+ configJson.getString("product");
				// The per-product directory is created only when missing, so repeated calls reuse
				// it.
				if (!fileManager.isFileExist(strNewHeadPath)) {
					fileManager.createDir(strNewHeadPath);
				}
				strNewHeadPath = strNewHeadPath + File.separator
						+ "user_new_head.jpg";
				BitmapUtil.savePic(bm, strNewHeadPath);
				setUserAvatarByDir(strNewHeadPath);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A null bitmap only logs; the receiver gets no failure reply.
			Log.e(TAG, "上传的图片为空");
		}
	}

	// 设置用户自定义头像
	public void setUserAvatarByDir(String localDir) {
		Log.d(TAG, "setDefineHead");
		// localDir is passed as the file to upload. setUserAvatarByFile hands it the full .jpg
		// path, not a directory.
		GameUtil.getIns().upLoadNativeHead(localDir,
				new SDKCallBack.UserInfo() {
					@Override
					public void callback(int code, String s) {
						switch (code) {
						case 0:
							Log.d(TAG, "Post Head File SUCC, info is " + s);
							// The reply goes out only when the inner result.code of s is 0,
							// because setAccountInfo checks it.
							setAccountInfo(s,
									SDKResponseType.set_user_avatar_success_ret);
							break;
						case 1:
							Log.e(TAG, "Post Head File Fail, Fail err msg is "
									+ s);
							SDKResponseCallback.sendFailedInfo(s,
									SDKResponseType.set_user_avatar_failed_ret);
							break;
						}
					}
				});
	}

	// 发布动态照片
	public void postLifePic() {
		Log.d(TAG, "postLifePic");
		FrameworkHelper.postLifePic();
	}

	// 发布生活照
	public void postLifePicByPath(String strPic) {
		Log.d(TAG, "userPostLifePic");
		// Uses CUserInfo's observer, which has separate success and failure methods, instead of an
		// integer code. Failure forwards s, while success sends only the command and drops s.
		CUserInfo.uploadLifePic(strPic, new CUserInfo.IUploadHeadOb() {
			@Override
			public void onUploadFail(int code, String s) {
				Log.d(TAG, "ErrCode is " + code + " and error info is " + s);
				SDKResponseCallback.sendFailedInfo(s,
						SDKResponseType.post_life_pic_failed_ret);
			}

			@Override
			public void onUploadSucc(String s) {
				Log.d(TAG, "Upload SUCC, and succ info is " + s);

				JsonWrapper jsonWrapper = new JsonWrapper();
				try {
					jsonWrapper.setCmd(SDKResponseType.post_life_pic_success_ret);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
			}
		});
	}

	// 添加好友
	public void addFriend(String strFid) {
		Log.d(TAG, "addFriend");
		// Only codes 0 and 1 are handled. The success reply carries no data from s.
		GameUtil.getIns().addFriend(strFid, new SDKCallBack.UserInfo() {
			@Override
			public void callback(int code, String s) {
				switch (code) {
				case 0:
					Log.d(TAG, "addFriend onSuccess and result is " + s);
					JsonWrapper jsonWrapper = new JsonWrapper();
					try {
						jsonWrapper
								.setCmd(SDKResponseType.add_friend_success_ret);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SDKResponseCallback.onCallJSFunction(jsonWrapper
							.getJsonStr());
					break;
				case 1:
					Log.e(TAG, "addFriend onFailure and error info is " + s);

					SDKResponseCallback.sendFailedInfo(s,
							SDKResponseType.add_friend_failed_ret);
					break;
				}
			}
		});
	}

	// 删除好友
	public void deleteFriend(String strFid) {
		Log.d(TAG, "deleteFriend");
		// Same pattern as addFriend: success sends only the command, failure forwards s, and other
		// codes are ignored.
		GameUtil.getIns().deleteFriend(strFid, new SDKCallBack.UserInfo() {
			@Override
			public void callback(int code, String s) {
				switch (code) {
				case 0:
					Log.d(TAG, "deleteFriend onSuccess and result is " + s);
					JsonWrapper jsonWrapper = new JsonWrapper();
					try {
						jsonWrapper
								.setCmd(SDKResponseType.delete_friend_success_ret);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SDKResponseCallback.onCallJSFunction(jsonWrapper
							.getJsonStr());
					break;
				case 1:
					Log.e(TAG, "deleteFriend onFailure and error is " + s);
					SDKResponseCallback.sendFailedInfo(s,
							SDKResponseType.delete_friend_failed_ret);
					break;
				}
			}
		});
	}

	// 发送好友请求验证结果
	public void sendFriendReqVerify(String strFid, int isAgree) {
		Log.d(TAG, "getFriendReqVerify");
		// isAgree is passed to GameUtil unchanged. The reply does not echo strFid or isAgree.
		GameUtil.getIns().confirmFriendRequest(strFid, isAgree,
				new SDKCallBack.UserInfo() {
					@Override
					public void callback(int code, String s) {
						switch (code) {
						case 0:
							Log.d(TAG, "sendFriendReqVerify onSuccess and result is " + s);
							JsonWrapper jsonWrapper = new JsonWrapper();
							try {
								jsonWrapper
										.setCmd(SDKResponseType.send_friend_request_verify_success_ret);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							SDKResponseCallback.onCallJSFunction(jsonWrapper
									.getJsonStr());
							break;
						case 1:
							Log.e(TAG, "friendRequestVerify onFailure and error is "
									+ s);
							
							SDKResponseCallback.sendFailedInfo(s,
									SDKResponseType.send_friend_request_verify_failed_ret);
							break;
						}
					}
				});
	}

	// 获得朋友列表
	public void getFriendList() {
		Log.d(TAG, "getFriendList");
		GameUtil.getIns().getFriendList(new SDKCallBack.UserInfo() {
			@Override
			public void callback(int code, String s) {
				Log.e(TAG, "getFriendList onSuccess and result is " + code);
				switch (code) {
				case 0:
					Log.d(TAG, "getFriendList onSuccess and result is " + s);
					// dataArray stays null when the response has no "data" key, and that null is
					// what the wrapper receives. A missing "result" or unparseable text throws
					// into the broad catch, and no reply is sent for that call.
					JSONArray dataArray = null;
					try {
						JSONObject root = Http.parseJson(s);
						JSONObject result = root.getJSONObject("result");

						if (result.has("data")) {
							dataArray = result.getJSONArray("data");
						}

						JsonWrapper jsonWrapper = new JsonWrapper();
						jsonWrapper
								.setCmd(SDKResponseType.get_friend_list_success_ret);
						jsonWrapper.set("data", dataArray);
						SDKResponseCallback.onCallJSFunction(jsonWrapper
								.getJsonStr());
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case 1:
					Log.e(TAG, "getFriendList onFailure and error is " + s);
					SDKResponseCallback.sendFailedInfo(s,
							SDKResponseType.get_friend_list_failed_ret);
					break;
				}
			}
		});

	}

	public void getReqAddFriendList() {
		Log.d(TAG, "getReqAddFriendList");
		// Parses the response the same way as getFriendList and differs only in the request call
		// and the get_friend_req_list_* types.
		GameUtil.getIns().getFriendRequestList(new SDKCallBack.UserInfo() {
			@Override
			public void callback(int code, String s) {
				switch (code) {
				case 0:
					Log.d(TAG, "getReqAddFriendList onSuccess and result is "
							+ s);
					JSONArray dataArray = null;
					try {
						JSONObject root = Http.parseJson(s);
						JSONObject result = root.getJSONObject("result");

						if (result.has("data")) {
							dataArray = result.getJSONArray("data");
						}

						JsonWrapper jsonWrapper = new JsonWrapper();
						jsonWrapper
								.setCmd(SDKResponseType.get_friend_req_list_success_ret);
						jsonWrapper.set("data", dataArray);
						SDKResponseCallback.onCallJSFunction(jsonWrapper
								.getJsonStr());
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case 1:
					Log.e(TAG,
							"friendRequestList onFailure and error is " + s);
					SDKResponseCallback.sendFailedInfo(s,
							SDKResponseType.get_friend_req_list_failed_ret);
					break;
				}
			}
		});

	}

	// 获得附近玩家列表
	public void getNearByList() {
		Log.d(TAG, "getNearByList");
		// Same parse-and-forward steps as getFriendList, tagged with the get_nearby_player_*
		// types.
		GameUtil.getIns().getFriendListNearby(new SDKCallBack.UserInfo() {
			@Override
			public void callback(int code, String s) {
				switch (code) {
				case 0:
					Log.d(TAG, "getNearByList onSuccess and result is " + s);
					JSONArray dataArray = null;
					try {
						JSONObject root = Http.parseJson(s);
						JSONObject result = root.getJSONObject("result");

						if (result.has("data")) {
							dataArray = result.getJSONArray("data");
						}

						JsonWrapper jsonWrapper = new JsonWrapper();
						jsonWrapper
								.setCmd(SDKResponseType.get_nearby_player_success_ret);
						jsonWrapper.set("data", dataArray);
						SDKResponseCallback.onCallJSFunction(jsonWrapper
								.getJsonStr());
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case 1:
					Log.e(TAG, "getNearByList onFailure and error is " + s);
					SDKResponseCallback.sendFailedInfo(s,
							SDKResponseType.get_nearby_player_failed_ret);
					break;
				}
			}
		});

	}

	// 获得通讯录
	public void getFriendContact() {
		Log.d(TAG, "getFriendContact");
		GameUtil.getIns().getFriendListContact(new SDKCallBack.UserInfo() {
			@Override
			public void callback(int code, String s) {
				switch (code) {
				case 0:
					Log.d(TAG, "getFriendContact onSuccess！and result is " + s);
					JSONArray dataArray = null;
					// sms defaults to an empty string and data to null when absent, and both are
					// always set on the reply.
					String sms = "";
					try {
						JSONObject root = Http.parseJson(s);
						JSONObject result = root.getJSONObject("result");
						if (result.has("data")) {
							dataArray = result.getJSONArray("data");
						}
						if (result.has("sms")) {
							sms = result.getString("sms");
						}

						JsonWrapper jsonWrapper = new JsonWrapper();
						jsonWrapper
								.setCmd(SDKResponseType.get_contact_list_success_ret);
						jsonWrapper.set("sms", sms);
						jsonWrapper.set("data", dataArray);
						SDKResponseCallback.onCallJSFunction(jsonWrapper
								.getJsonStr());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					Log.e(TAG, "getFriendContact onFailure and error is " + s);
					SDKResponseCallback.sendFailedInfo(s,
							SDKResponseType.get_contact_list_failed_ret);
					break;
				}
			}
		});

	}

	// 邀请通讯录朋友
	public void inviteFriendContact() {
		Log.d(TAG, "inviteFriendContact");
		// Parses and replies exactly like getFriendContact, including the get_contact_list_*
		// types, so the command alone does not distinguish the two calls.
		GameUtil.getIns().inviteContact(new SDKCallBack.UserInfo() {
			@Override
			public void callback(int code, String s) {
				switch (code) {
				case 0:
					Log.d(TAG, "inviteFriendContact onSuccess！and result is " + s);
					JSONArray dataArray = null;
					String sms = "";
					try {
						JSONObject root = Http.parseJson(s);
						JSONObject result = root.getJSONObject("result");

						if (result.has("data")) {
							dataArray = result.getJSONArray("data");
						}
						if (result.has("sms")) {
							sms = result.getString("sms");
						}

						JsonWrapper jsonWrapper = new JsonWrapper();
						jsonWrapper
								.setCmd(SDKResponseType.get_contact_list_success_ret);
						jsonWrapper.set("sms", sms);
						jsonWrapper.set("data", dataArray);
						SDKResponseCallback.onCallJSFunction(jsonWrapper
								.getJsonStr());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					Log.e(TAG, "inviteFriendContact onFailure and error is "
							+ s);
					SDKResponseCallback.sendFailedInfo(s,
							SDKResponseType.get_contact_list_failed_ret);
					break;
				}
			}
		});
	}

	// 获得排行榜
	public void getRank(String gameId, String type, String tagIds) {
		Log.d(TAG, "getRank");
		GameUtil.getIns().getRank(gameId, type, tagIds,
				new SDKCallBack.UserInfo() {
					@Override
					public void callback(int code, String s) {
						switch (code) {
						case 0:
							Log.d(TAG,
									"inviteFriendContact onSuccess！and result is "
											+ s);
							// Unlike the list methods, "data" is read as an object here. An array
							// under that key makes getJSONObject throw, and no reply is sent.
							JSONObject dataObj = null;
							try {
								JSONObject root = Http.parseJson(s);
								JSONObject result = root.getJSONObject("result");

								if (result.has("data")) {
									dataObj = result.getJSONObject("data");
								}

								JsonWrapper jsonWrapper = new JsonWrapper();
								jsonWrapper
										.setCmd(SDKResponseType.get_rank_list_success_ret);
								jsonWrapper.set("data", dataObj);
								SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 1:
							Log.e(TAG, "getRank failed and error is " + s);
							SDKResponseCallback.sendFailedInfo(s,
									SDKResponseType.get_rank_list_failed_ret);
							break;
						}
					}
				});

	}

	// 邀请好友
	public void inviteFriend() {
		Log.d(TAG, "inviteFriend");
		// Fire-and-forget: no callback is passed and no reply is sent.
		GameUtil.getIns().inviteFriend();
	}

	// 上报LBS
	public void reportLBS() {
		Log.d(TAG, "reportLBS");
		// Starts the location request and returns. No reply is built in this class.
		AlriTraLocation.getLocation();
	}

	// 显示浮层
	public void openFloatCrossWnd() {
		Log.d(TAG, "openFloatWnd");
		// The float window is driven only by this EventBus topic with a null payload. The login
		// and upgrade callbacks call it on codes 0 and 2.
		EventBus.publish("VIEW_FLOAT_WIN_SHOW", null);

	}

	public void hideFloatCrossWnd() {
		Log.d(TAG, "hideFloatCrossWnd");
		
		// Counterpart to openFloatCrossWnd on the hide topic. Nothing in this class calls it
		// automatically.
		EventBus.publish("VIEW_FLOAT_WIN_HIDE", null);
	}

	// 监听Home键
	public void registerHomeKeyReceiver() {
		Log.d(TAG, "registerHomeKeyReceiver");
		// Registration is delegated. Callers pair it with unregisterHomeKeyReceiver.
		AlriTra.registerHomeKeyReceiver();
	}

	// 取消Home键监听
	public void unregisterHomeKeyReceiver() {
		Log.d(TAG, "unregisterHomeKeyReceiver");
		AlriTra.unregisterHomeKeyReceiver();
	}

	// 第三方扩展接口
	public void thirdExtend(String strExtend, String sdkName) {
		Log.d(TAG, "thirdExtend cmd - " + strExtend);
		SDKAPI.getIns().thirdExtend(strExtend, new SDKCallBack.Extend() {
			public void callback(int code, String result) {
				// Code 0 becomes third_extend_success_ret and any other code
				// third_extend_failed_ret. Both replies carry the request text as "action" and the
				// raw result, so the receiver can match a reply to its request.
				JsonWrapper jsonWrapper = new JsonWrapper();
				Log.d(TAG, "thirdExtend return value = " + code + ",msg is:"
						+ result);
				try {
					if (code == 0) {
						jsonWrapper
								.setCmd(SDKResponseType.third_extend_success_ret);
					} else {
						jsonWrapper
								.setCmd(SDKResponseType.third_extend_failed_ret);
					}
					jsonWrapper.set("action", strExtend);
					jsonWrapper.set("result", result);
					Log.d(TAG, "return value = " + jsonWrapper.getJsonStr());
					SDKResponseCallback.onCallJSFunction(jsonWrapper
							.getJsonStr());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	// 微信分享URL
	public void weixinShare(String strTitle, String strDes, String strUrl,
			int type) {
		// Publishes the share request with the bundled R.drawable.icon as the picture and returns.
		// The share result reaches the receiver through the handler registered in the constructor.
		WeixinShareData.UrlData urlData = new WeixinShareData.UrlData();
		urlData.des = strDes;
		urlData.title = strTitle;
		urlData.picRes = R.drawable.icon;
		urlData.url = strUrl;
		urlData.type = type;

		EventBus.publish("WEIXIN_SHARE_URL", urlData);
	}

	public void weixinShareWithIconFile(String strTitle, String strDes,
			String strUrl, String strIconFilePath, int nType) {
		WeixinShareData.UrlData urlData = new WeixinShareData.UrlData();
		urlData.des = strDes;
		urlData.title = strTitle;
		// Differs from weixinShare only in the picture fields: picRes is 0 and the icon file path
		// is set explicitly.
		urlData.picRes = 0;
		urlData.picResPath = strIconFilePath;
		urlData.url = strUrl;
		urlData.type = nType;

		EventBus.publish("WEIXIN_SHARE_URL", urlData);
	}

	// 微信分享图片
	public void weixinShareWithPic(final String strFileDir, final int nType) {
		// The path is published unchanged under the picture topic. No reply is sent here; the
		// share result arrives through the constructor's handler.
		WeixinShareData.PicData picData = new WeixinShareData.PicData();
		picData.type = nType;
		picData.path = strFileDir;
		EventBus.publish("WEIXIN_SHARE_PICTURE", picData);
	}

}
