/*
 * POST request whose form parameters are the caller's map plus a fresh timestamp and a signature
 * computed by BaseRequest.sign.
 */
package com.cmcm.game.core.internal;

import com.cmcm.game.core.net.AuthFailureError;

import java.util.LinkedHashMap;
import java.util.Map;

public class PostRequest extends BaseRequest {

    private volatile Map<String, String> params;

    public PostRequest(String requestUrl,
            ResponseListener<String> listener) {
        this(requestUrl, null, listener);
    }

    /**
     * only String type request
     *
     * @param listener callback for success/failure
     */
    public PostRequest(String requestUrl, Map<String, String> params,
            ResponseListener<String> listener) {
        // 1: POST
        super(1, requestUrl, listener);
        // The map is kept by reference, so putParam writes into the map the caller passed.
        this.params = params;
    }

    public PostRequest putParam(String key, String value) {
        if (params == null) {
            // Created lazily as a LinkedHashMap so insertion order is kept.
            params = new LinkedHashMap<>();
        }
        params.put(key, value);
        return this;
    }

    /**
     * 标准网络请求规范为如下：
     * <ul>
     * <li>生成RequestMap，加入业务相关参数</li>
     * <li>其中加入RequestMap的参数有应该只包括timestamp。</li>
     * <li>计算RequestMap序列中签名值sig，放入序列中</li>
     * <li>返回RequestMap序列</li>
     * </ul>
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // A new map per call keeps timestamp and sig out of the stored params, so each call signs
        // a new timestamp; sig covers everything added before it.
        Map<String, String> params = new LinkedHashMap<>();
        if (this.params != null) {
            params.putAll(this.params);
        }
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        String sig = sign(params);
        params.put("sig", sig);
        Logger.logDebug("CM-network", "getParams: " + params.toString());
        return params;
    }
}
