/*
 * String HTTP request that adds a CP-Info header and logs each start, response and error. An
 * ActionHandler inspects every response before the listener sees it. One listener serves as both
 * success and error listener. BasePage.sendRequest sets the tag and action host before queuing,
 * and cancel detaches the handler's listener. The static sign helper builds an MD5 signature over
 * the sorted parameters.
 */
package com.cmcm.game.core.internal;

import com.cmcm.game.core.net.AuthFailureError;
import com.cmcm.game.core.net.StringRequest;
import com.cmcm.game.core.net.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseRequest extends StringRequest {
    private final ActionHandler actionHandler;
    private final ResponseListener<String> listener;

    @Override
    protected void deliverResponse(Object response) {
        // Bridges the Object-typed override to the String version below.
        deliverResponse((String) response);
    }

    public BaseRequest(int method, String url, ResponseListener<String> listener) {
        super(method, url, listener, listener);
        this.listener = listener;
        this.actionHandler = new ActionHandler();
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // When CP-Info is added, this map is returned alone and super's headers are not merged in.
        Map<String, String> params = new LinkedHashMap<>();
        if (shouldAddCpInfo()) {
            params.put("CP-Info", GameInfoBuilder.buildGameInfo(GameSdk.getInstance().getContext()).toString());
        }
        // When shouldAddCpInfo returns false the map stays empty, and super's headers are used
        // instead.
        if (!params.isEmpty()) {
            return params;
        }
        return super.getHeaders();
    }

    protected boolean shouldAddCpInfo() {
        return true;
    }

    public String getMethodName() {
        String methodName = null;
        // Method codes 0 and 1 map to GET and POST. Any other code throws, so prepare,
        // deliverResponse and deliverError throw for such requests too.
        if (getMethod() == 0) {
            methodName = "GET";
        } else if (1 == getMethod()) {
            methodName = "POST";
        }
        if (methodName != null) {
            return methodName;
        }
        throw new RuntimeException("not registered method!");
    }

    public void prepare() {
        Logger.logDebug("CM-network", "start request: [" + getMethodName() + " " + getUrl() + "]");
    }

    @Override
    protected void deliverResponse(String response) {
        Logger.logDebug("CM-network", "onResponse[" + getMethodName() + " " + getUrl() + "]: " + response);
        // A response that the action handler reports as handled never reaches the listener.
        if (!(this.actionHandler.handleAction(response)) && this.listener != null) {
            this.listener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        Logger.logDebug("CM-network", "onErrorResponse[" + getMethodName() + " " + getUrl() + "]: " + error.getMessage());
        super.deliverError(error);
    }

    @Override
    public void cancel() {
        super.cancel();
        this.actionHandler.clearListener();
    }

    void setActionHost(BasePage page) {
        this.actionHandler.setListener(page.getHost());
    }

    /**
     * Keys are sorted with ParamComparator and joined as key=value pairs separated by &. A fixed
     * suffix is then appended before hashing, so for {b=2, a=1} the hashed text begins a=1&b=2. A
     * null value is written as null.
     */
    static String sign(Map<String, String> params) {
        List<String> sortedKeys = new ArrayList<>(params.keySet());
        Collections.sort(sortedKeys, new ParamComparator());
        StringBuilder signString = new StringBuilder();
        for (int i = 0; i < sortedKeys.size(); i++) {
            String key = sortedKeys.get(i);
            if (i != 0) {
                signString.append("&");
            }
            signString.append(key).append("=").append(params.get(key));
        }
        return Crypto.md5HexOf(signString.append("YOUR_SIGN_SECRET").toString());
    }
}
