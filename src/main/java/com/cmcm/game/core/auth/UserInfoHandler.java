/*
 * Turns a user-info response into a UserInfo for onUserInfo, and sends a null body to onFailure
 * instead.
 */
package com.cmcm.game.core.auth;

import com.cmcm.game.core.internal.JsonResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求user info的callback类。
 */
public abstract class UserInfoHandler extends JsonResponseListener {
	/**
	 * Both fields keep their defaults, null and false, when the response lacks them.
	 */
	public class UserInfo {
		public String nickname;
		public boolean mobile;
	}

	/**
	 * 当请求成功时，调用此函数。在此函数中解析user info。
	 * @param data 收到的数据。
	 */
	@Override
	public void onSuccess(JSONObject data) {
		if (data == null) {
			onFailure(new RuntimeException("data is empty!"), false);
		} else {
			UserInfo info = new UserInfo();
			try {
				// is_mobile 1 gives true and any other number false. A value of the wrong type
				// stops parsing there, but the partly filled info is still delivered.
				if (data.has("is_mobile")) {
					info.mobile = (data.getInt("is_mobile") == 1);
				}
				if (data.has("nickname")) {
					info.nickname = data.getString("nickname");
				}
			} catch (JSONException ignored) { }
			onUserInfo(info);
		}
	}

	/**
	 * 当请求成功，并从请求数据中解析到user info时，调用此函数。
	 * @param userInfo 解析到的{@link com.cmcm.game.core.auth.UserInfoHandler.UserInfo user info}
	 */
	public abstract void onUserInfo(UserInfo userInfo);
}
