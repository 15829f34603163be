package com.cmcm.game.core.internal;

import com.cmcm.game.core.net.VolleyError;

import org.json.JSONObject;

public abstract class JsonResponseListener implements ResponseListener<String> {
    /**
     * Stays -1 until a response with "ret" has been parsed.
     */
    private int code = -1;
    private String message = "";

    public abstract void onSuccess(JSONObject data);

    public abstract void onError(Exception error, boolean networkError);

    @Override
    public final void onErrorResponse(VolleyError error) {
        onError(error, true);
    }

    /**
     * Only ret == 1 counts as success, and data is null when the body has none. Any other ret
     * becomes a VolleyError carrying the last msg this listener saw, or "" if none. Parse
     * failures, and exceptions thrown from onSuccess, reach onError with networkError false.
     */
    @Override
    public final void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            this.code = json.getInt("ret");
            if (json.has("msg")) {
                this.message = json.getString("msg");
            }
            if (this.code == 1) {
                JSONObject data = null;
                if (json.has("data")) {
                    data = json.getJSONObject("data");
                }
                onSuccess(data);
                return;
            }
            onError(new VolleyError(this.message), false);
        } catch (Exception e) {
            onError(e, false);
        }
    }

    public int getCode() {
        return this.code;
    }

    public int getErrorCode() {
        return getCode();
    }

    protected void onFailure(Exception error, boolean networkError) {
        onError(error, networkError);
    }
}
