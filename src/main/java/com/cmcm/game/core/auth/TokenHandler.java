/*
 * Parses a token response into an access token and an optional expiry string for onToken. A null
 * body or a missing or unreadable access_token goes to onFailure with false instead, so only one
 * of the two callbacks runs.
 */
package com.cmcm.game.core.auth;

import com.cmcm.game.core.internal.JsonResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求到access_token的callback类。
 */
public abstract class TokenHandler extends JsonResponseListener {
	/**
	 * 当请求成功时，调用此函数。在此函数中解析access token。
	 * @param data 收到的数据。
	 */
	@Override
	public void onSuccess(JSONObject data) {
		if (data == null) {
			onFailure(new RuntimeException("data is empty!"), false);
		} else {
			String token, expires;
			try {
				token = data.getString("access_token");
				// When expires_in is absent, onToken receives null rather than a failure.
				expires = (data.has("expires_in")) ? data.getString("expires_in") : null;
			} catch (JSONException e) {
				onFailure(e, false);
				return;
			}
			onToken(token, expires);
		}
	}

	/**
	 * 当请求成功，并从请求数据中解析到access token时，调用此函数。
	 * @param accessToken 解析到的access token。
	 * @param expiresIn expires_in的值，不存在时为null。
	 */
	public abstract void onToken(String accessToken, String expiresIn);

}
