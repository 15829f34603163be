/*
 * Builds a request whose URL carries the caller's parameters plus a timestamp and a signature.
 */
package com.cmcm.game.core.internal;

import android.net.Uri;


import java.util.LinkedHashMap;
import java.util.Map;

public class SignedRequest extends BaseRequest {

	private SignedRequest(String url, ResponseListener<String> callback) {
		super(0, url, callback);
	}

	public static SignedRequest buildSignedUrl(String url,
			Map<String, String> params, ResponseListener<String> callback) {
		Map<String, String> p = new LinkedHashMap<>();
		if (params != null) {
			p.putAll(params);
		}
		p.put("timestamp", String.valueOf(System.currentTimeMillis()));
		// sig is computed over the copied parameters and the timestamp, then added last.
		// LinkedHashMap keeps that order, so {a=1} becomes ?a=1&timestamp=…&sig=….
		p.put("sig", BaseRequest.sign(p));

		StringBuilder sb = new StringBuilder(url);
		int i = 0;
		for (Map.Entry<String, String> entry : p.entrySet()) {
			if (i == 0) {
				sb.append("?");
			} else {
				sb.append("&");
			}
			// Values are URL-encoded (UTF-8); the signature covers them as they were.
			sb.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
			i += 1;
		}
		return new SignedRequest(sb.toString(), callback);
	}
}
