/*
 * Builds a signed verify request for an access token and, on success, stores the returned uid and,
 * if asked, a replacement token. The static verify method records the exchange choice on the
 * handler it is given, and onSuccess reads it later, so if one handler serves two requests the
 * last choice wins. After a uid is parsed it is saved, a verify_success event is reported and
 * onVerified runs.
 */
package com.cmcm.game.core.auth;

import com.cmcm.game.core.internal.BaseRequest;
import com.cmcm.game.core.internal.Events;
import com.cmcm.game.core.internal.PreferenceStore;
import com.cmcm.game.core.internal.JsonResponseListener;
import com.cmcm.game.core.internal.SignedRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 令牌验证请求的封装类，对成功访问的callback进行处理。
 */
public abstract class VerifyHandler extends JsonResponseListener {
	private static final String VERIFY_API = "https://sy.service.example/1/api/verify";

	/**
	 * 令牌交换开关。
	 */
	private boolean exchange;

	/**
	 * 构建令牌验证请求。
	 * @param accessToken 用以验证的access token字符串。
	 * @param handler 令牌验证成功时的回调类。
	 * @return 构建到的请求。
	 */
	public static BaseRequest verify(String accessToken, VerifyHandler handler) {
		return verify(accessToken, handler, false);
	}

	/**
	 * 构建令牌验证请求。
	 * @param accessToken 用以验证的access token字符串。
	 * @param handler 令牌验证成功时的回调类。
	 * @param needExchange 是否需要执行换取新access token的请求，true表示需要。
	 * @return 构建到的请求。
	 */
	public static BaseRequest verify(String accessToken, VerifyHandler handler, boolean needExchange) {
		// LinkedHashMap keeps the parameters in insertion order, with access_token first, when
		// they are handed to the signer.
		Map<String, String> params = new LinkedHashMap<>();
		params.put("access_token", accessToken);
		if (needExchange) {
			params.put("exchange", "1");
		}
		// Must be set before the request is built, because onSuccess reads it to decide whether to
		// look for a new token.
		handler.exchange = needExchange;

		return SignedRequest.buildSignedUrl(
				VERIFY_API,
				params,
				handler
		);
	}

	/**
	 * 当请求成功时，调用此函数。在此函数中解析uid。
	 * @param data 收到的数据。
	 */
	@Override
	public void onSuccess(JSONObject data) {
		if (data == null) {
			onFailure(new RuntimeException("data is empty!"), false);
		} else {
			// A missing new token is ignored, so verification can still succeed on the uid alone.
			// The stored token is rewritten only when it differs.
			if (exchange) {
				try {
					String newAccessToken = data.getString("access_token");
					if (!PreferenceStore.getAccessToken().equals(newAccessToken)) {
						PreferenceStore.setAccessToken(newAccessToken);
					}
				} catch (JSONException ignored) {}
			}
			try {
				// Without a uid, nothing is stored and no event is reported.
				long uid = data.getLong("uid");
				PreferenceStore.setUid(uid);
				PreferenceStore.getInstance().getEditor().putLong("uid_for_kinfoc", uid).commit();
				PreferenceStore.getInstance().getEditor().putBoolean("is_registered_for_kinfoc", true).commit();
				new Events.NamedEvent("verify_success").report();
				onVerified(uid);
			} catch (JSONException e) {
				onFailure(e, false);
			}
		}
	}

	/**
	 * 当请求成功，并从请求数据中解析到uid时，调用此函数。
	 * @param uid 与对应access token关联的uid。
	 */
	public abstract void onVerified(long uid);
}
