/*
 * Sends results from Java back to the game's script side. sendFailedInfo pulls an error code, info
 * and tips out of a JSON response, labels them with an SDKResponseType and passes the JSON text to
 * onCallJSFunction. onCallJSFunction queues a task on the Cocos2d-x GL thread that hands
 * FrameworkHelper the base64String form of the text's bytes. onCallJSDelay does the same after a
 * delay. init must have stored the activity first, since every send goes through it.
 */
package com.alritra.libs.sdk;

import android.content.Context;
import android.os.Handler;

import com.alritra.framework.util.StringUtil;
import com.alritra.gamesdk.util.Http;
import com.alritra.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class SDKResponseCallback {
	/**
	 * Must be a Cocos2dxActivity, because onCallJSFunction casts it and calls runOnGLThread; a
	 * null or other Context fails there.
	 */
	private static Context context_ = null;
	
	public static void init(Context context){
		context_ = context;
	}
	
	/**
	 * Looks for the fields in "result", then "error", then the top level. For example,
	 * {"error":{"code":3,"info":"busy"}} sends errorCode 3, errorInfo and content "busy", and tips
	 * "". Missing fields keep code -1 and empty strings. If parsing throws, for instance when
	 * "result" is not an object, the raw result becomes the info, while code and tips keep
	 * whatever was read before the failure.
	 */
	public static void sendFailedInfo(String result, SDKResponseType type) {
		String erroInf = "";
		String tips = "";
		int code = -1;
		try {
			JSONObject resultObj = Http.parseJson(result);
			JSONObject json = null;
			if (resultObj.has("result")) {
				json = resultObj.getJSONObject("result");
			}
			if (json == null && resultObj.has("error")) {
				json = resultObj.getJSONObject("error");
			}
			if (json == null)
				json = resultObj;
			if (json.has("info")) {
				erroInf = json.getString("info");
			}
			if (json.has("code")) {
				code = json.getInt("code");
			}
			if  (json.has("tips")){
				tips = json.getString("tips");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			erroInf = result;
		}
		// Errors while building the reply are only printed, so in that case the script side gets
		// no reply.
		try {
			JsonWrapper jsonWrapper = new JsonWrapper();
			jsonWrapper.setCmd(type);
			jsonWrapper.set("errorCode", code);
			jsonWrapper.set("errorInfo", erroInf);
			jsonWrapper.set("content", erroInf);
			jsonWrapper.set("tips", tips);
			onCallJSFunction(jsonWrapper.getJsonStr());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void onCallJSFunction(final String dataStr) {
		Cocos2dxActivity activity = (Cocos2dxActivity) context_;
		// The encoding and the FrameworkHelper call run later on the Cocos2d-x GL thread, not on
		// the calling thread.
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// getBytes uses the platform default charset, which must match what the receiving
				// side decodes.
				String strBase64 = StringUtil.base64String(dataStr.getBytes());
				FrameworkHelper.onSDKCallJSFunction(strBase64);
			}
		});
	}
	
	public static void onCallJSDelay(final String dataStr, int delay){
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one. delay is in milliseconds, and the later send still goes through the GL
		// thread.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				SDKResponseCallback.onCallJSFunction(dataStr);
			}
		}, delay);
	}

	/**
	 * Each constant is handed to JsonWrapper.setCmd to label a reply; sendFailedInfo accepts any
	 * of them, whether it is named for success or failure.
	 */
	public enum SDKResponseType {
		login_success_ret,
		login_failed_ret,
		login_cancel_ret,
		longin_offline_game_ret,
		login_out_ret,

		set_password_success_ret,
		set_password_failed_ret,
		upgrade_account_success_ret,
		upgrade_account_failed_ret,
		upgrade_account_cancel_ret,
		set_user_info_success_ret,
		set_user_info_failed_ret,

		get_platform_user_success_ret,
		get_platform_user_failed_ret,

		set_pre_head_success_ret,
		set_pre_head_failed_ret,
		set_user_avatar_success_ret,
		set_user_avatar_failed_ret,
		post_life_pic_success_ret,
		post_life_pic_failed_ret,
		
		add_friend_success_ret,
		add_friend_failed_ret,
		delete_friend_success_ret,
		delete_friend_failed_ret,
		send_friend_request_verify_success_ret,
		send_friend_request_verify_failed_ret,
		get_friend_list_success_ret,
		get_friend_list_failed_ret,
		get_friend_req_list_success_ret,
		get_friend_req_list_failed_ret,
		get_nearby_player_success_ret,
		get_nearby_player_failed_ret,
		get_contact_list_success_ret,
		get_contact_list_failed_ret,
		invite_contact_friend_success_ret,
		invite_contact_friend_failed_ret,
		get_rank_list_success_ret,
		get_rank_list_failed_ret,
		report_lbs_success_ret,
		report_lbs_failed_ret,
		show_bbs_cancel_ret,

		buy_success_ret,
		buy_failed_ret,
		buy_cancel_ret,
		consume_diamond_success_ret,
		consume_diamond_failed_ret,
		pay_diamond_success_ret,
		pay_diamond_failed_ret,
		pay_diamond_cancel_ret,
		buy_coin_direct_success_ret,
		buy_coin_direct_failed_ret,
		buy_danji_product_success_ret,
		buy_danji_product_failed_ret,
		buy_danji_product_cancel_ret,
		pay_process_timeout,
		pay_processing_ret,

		third_extend_success_ret,
		third_extend_failed_ret,

		complain_the_other_user_succ,
		complain_the_other_user_fail,

		third_app_install_ret,

		weixin_share_success_ret,
		weixin_share_failed_ret,

		get_game_login_type_success_ret,
		get_game_login_type_failed_ret,
		
		user_click_exit_in_sdk,
		consume_userid_error_ret
	}

}
