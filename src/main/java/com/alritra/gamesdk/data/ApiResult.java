package com.alritra.gamesdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer in the SDK envelope {"result":{"code":..,"info":..}} (or {"error":{..}}).
 */
public class ApiResult {
    private int code = -1;
    private String info = "";
    private String json;

    public ApiResult parse(JSONObject root) {
        json = root.toString();
        JSONObject result = root.optJSONObject("result");
        if (result == null) {
            result = root.optJSONObject("error");
        }
        if (result != null) {
            code = result.optInt("code", -1);
            info = result.optString("info");
        }
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    /** A failure in the envelope, as text: {"result":{"code":code,"info":info}}. */
    public static String failure(int code, String info) {
        try {
            return new JSONObject().put("result", new JSONObject().put("code", code).put("info", info)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The whole answer as text. */
    public String getJson() {
        return json;
    }
}
