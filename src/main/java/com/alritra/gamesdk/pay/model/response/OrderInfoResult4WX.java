package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.data.ApiResult;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game server's answer to an order: code, info and result.orderInfo (null when absent).
 */
public class OrderInfoResult4WX extends ApiResult {
    public OrderInfo orderInfo;

    /** Reads the answer text; text that is no JSON object keeps code -1. */
    public OrderInfoResult4WX parse(String text) {
        JSONObject root;
        try {
            // Http.parseJson throws on text that is not a JSON object. The result then keeps a
            // fresh ApiResult's defaults, and orderInfo stays null.
            root = Http.parseJson(text);
        } catch (JSONException e) {
            SDKLog.e("bad order answer: " + text);
            return this;
        }
        // The base parse reads code and info first. orderInfo is filled only when result.orderInfo
        // is an object.
        parse(root);
        JSONObject result = root.optJSONObject("result");
        JSONObject order = result == null ? null : result.optJSONObject("orderInfo");
        if (order != null) {
            orderInfo = new OrderInfo();
            orderInfo.platformOrderId = order.optString("platformOrderId");
            orderInfo.buttonName = order.optString("buttonName");
            orderInfo.chargeTotal = order.optString("chargeTotal");
            orderInfo.chargeType = order.optString("chargeType");
            orderInfo.chargeData = order.optJSONObject("chargeData");
        }
        return this;
    }
}
