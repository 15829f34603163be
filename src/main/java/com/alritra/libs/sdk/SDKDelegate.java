/*
 * Static helpers between the game and the SDK: they keep a Context, start the SDK from the game
 * config, forward exit and user-complaint requests, and pack real-time log fields into a Bundle.
 * Exit and complaint outcomes come back through callbacks that send JSON command messages to
 * SDKResponseCallback.onCallJSFunction. init must run before initSdk, because initSdk reads the
 * stored Context as the GameActivity handed to the SDK.
 */
package com.alritra.libs.sdk;

import android.content.Context;
import android.os.Bundle;

import com.alritra.framework.util.Log;
import com.alritra.framework.util.SystemInfo;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.gameutil.GameUtil;
import com.alritra.gamesdk.util.Http;
import com.alritra.libs.sdk.SDKResponseCallback.SDKResponseType;
import com.alritra.main.GameActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKDelegate {
	static final String TAG = SDKDelegate.class.getSimpleName();
	/**
	 * Set only by init and null until then.
	 */
	private static Context context_ = null;
	
	public static void init(Context context) {
		context_ = context;
	}
	
	/**
	 * clientId and gameId come from the game config. A missing key, or a Context that is not a
	 * GameActivity, throws; the exception is caught and printed, and SDKAPI init is never called.
	 * Light mode is turned on only when isLightMode == 1.
	 */
	public static void initSdk(String loginUrl, int isLightMode) {
		try {
			JSONObject gameConfig = SystemInfo.getInstance().getGameConfigJson();
			String clientId = gameConfig.getString("clientId");
			int gameId = gameConfig.getInt("gameId");
			
			Log.d(TAG, "clientId = " + clientId);
			Log.d(TAG, "gameId = " + gameId);
			Log.d(TAG, "loginUrl = " + loginUrl);
			GameActivity activity = (GameActivity)context_;
			SDKAPI.getIns().init(activity, gameId, clientId, loginUrl);
			if (isLightMode == 1) {
				SDKAPI.getIns().lightModeEnable();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void SDKExit(String sdk) {
		SDKAPI.getIns().exit(sdk, new SDKCallBack.Exit() {
			@Override
			public void callback(int code) {
				// Only code 0 sends user_click_exit_in_sdk; any other code sends nothing.
				switch (code) {
					case 0: {
						JsonWrapper jsonWrapper = new JsonWrapper();
						try {
							jsonWrapper.setCmd(SDKResponseType.user_click_exit_in_sdk);
							SDKResponseCallback.onCallJSFunction(jsonWrapper
									.getJsonStr());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					}
					default:
						break;
				}
			}
		});
	}
	
	public static void reportUserAction(String strPluginGameID, String strSceneID) {
	}
	
	/**
	 * Bundle keys are lowercase and some differ from the parameter names: eventName goes under
	 * "eventid" and userId under "userid".
	 */
	public static void reportInstantLog(String server, String clientId,
			int userId, int gameId, String uuid, String time, String eventName,
			String detail, int param1, int param2, int param3, int param4,
			int param5, int param6) {
		Bundle params = new Bundle();
		params.putString("clientid", clientId);
		params.putInt("userid", userId);
		params.putInt("gameid", gameId);
		params.putString("uuid", uuid);
		params.putString("time", time);
		params.putString("eventid", eventName);
		params.putString("detail", detail);
		params.putInt("param1", param1);
		params.putInt("param2", param2);
		params.putInt("param3", param3);
		params.putInt("param4", param4);
		params.putInt("param5", param5);
		params.putInt("param6", param6);
		Log.d(TAG, "logreporturl in SDKActionWrapper sever = " + server
				+ " and params = " + params.toString());

		// server is passed apart from the Bundle, not as one of its keys.
		AlriTra.reportRealLog(server, params);
	}
	
	public static void complainUser(String strUid, String strType) {
		Log.d(TAG, "complainUser userId:" + strUid + " and type:" + strType);
		GameUtil.getIns().reportUser(strUid, strType, new SDKCallBack.UserInfo() {

			@Override
			public void callback(int code, String msg) {
				// Code 1 is success; every other code is reported as complain_the_other_user_fail.
				// Both branches read "result" with optString, so an absent reportuserid or info
				// becomes "", while a message without "result" throws and nothing is sent.
				if (code == 1) {
					Log.d(TAG, "投诉成功：" + msg);
					JsonWrapper jsonWrapper = new JsonWrapper();
					try {
						jsonWrapper
								.setCmd(SDKResponseType.complain_the_other_user_succ);
						JSONObject json = Http.parseJson(msg).getJSONObject("result");
						String userId = json.optString("reportuserid");
						jsonWrapper.set("reportUserId", userId);
						String info = json.optString("info");
						jsonWrapper.set("info", info);
						SDKResponseCallback.onCallJSFunction(jsonWrapper
								.getJsonStr());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Log.d(TAG, "投诉失败：" + msg);
					JsonWrapper jsonWrapper = new JsonWrapper();
					try {
						jsonWrapper
								.setCmd(SDKResponseType.complain_the_other_user_fail);
						JSONObject json = Http.parseJson(msg).getJSONObject("result");
						String userId = json.optString("reportuserid");
						jsonWrapper.set("reportUserId", userId);
						String info = json.optString("info");
						jsonWrapper.set("info", info);
						SDKResponseCallback.onCallJSFunction(jsonWrapper
								.getJsonStr());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
