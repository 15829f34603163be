/*
 * Turns the results of the SDK's pay and consume calls into JSON command messages passed to
 * SDKResponseCallback.onCallJSFunction. Each purchase method forwards product fields to
 * SDKAPI.getIns().pay or consumeDiamond, along with a callback made by one of three factory
 * methods. Each factory binds that operation's SDKResponseType values to the SDK's integer result
 * codes. When the SDK answers, the callback picks the type from the code and either parses the
 * message into fields or, for cancel, sends the type alone. The class holds no mutable state;
 * everything a callback needs is captured in final parameters.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.util.Http;
import com.alritra.libs.sdk.SDKResponseCallback.SDKResponseType;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDelegate {
	private static final String TAG = SNSDelegate.class.getSimpleName();

	/**
	 * Created when the class loads; the private constructor keeps this the only instance, reached
	 * through getInstance.
	 */
	private static PayDelegate instance_ = new PayDelegate();

	public static PayDelegate getInstance() {
		return instance_;
	}

	private PayDelegate() {
	}

	/*
	 * Process cancel event, or a result that cannot be read: its cmd alone
	 */
	private void processPayCancel(SDKResponseType cancelType) {
		// If setCmd throws, the trace is printed and the wrapper is still sent, so the message
		// goes out even when the cmd could not be set.
		JsonWrapper jsonWrapper = new JsonWrapper();
		try {
			jsonWrapper.setCmd(cancelType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
	}

	/**
	 * Builds the callback for pay, payDiamond and buyCoinDirect. Codes map as 0 success, 1 failed,
	 * 2 processing, -2 timeout and 3 user id error, each parsed from msg by
	 * parseMessageWithConsumemo, while -1 is cancel and ignores msg. For example, payDiamond
	 * receiving code 1 sends pay_diamond_failed_ret with the fields read from msg.
	 */
	private SDKCallBack.Pay generatePayCallbackWithConsumemo(
			final SDKResponseType successType,
			final SDKResponseType failedType,
			final SDKResponseType cancelType,
			final SDKResponseType pay_processing_ret,
			final SDKResponseType pay_process_timeout,
			final SDKResponseType consume_userid_error_ret) {
		SDKCallBack.Pay pay = new SDKCallBack.Pay() {
			@Override
			public void callback(int code, String msg) {
				switch (code) {
				case 0: {
					parseMessageWithConsumemo(msg, successType);
					break;
				}
				case 1: {
					parseMessageWithConsumemo(msg, failedType);
					break;
				}
				case -1:
					processPayCancel(cancelType);
					break;
				case 2:
					parseMessageWithConsumemo(msg, pay_processing_ret);
					break;
				case -2:
					parseMessageWithConsumemo(msg, pay_process_timeout);
					break;
				case 3:
					parseMessageWithConsumemo(msg,
							consume_userid_error_ret);
					break;
				// Any other code sends nothing, so the caller gets no reply for it.
				default:
					break;
				}
			}
		};
		return pay;
	}

	/**
	 * Same code mapping as generatePayCallbackWithConsumemo, but messages are parsed by
	 * parseMessageWithoutConsumemo; only consumeDiamond uses it, so its results carry numeric
	 * fields as ints.
	 */
	private SDKCallBack.Pay generatePayCallbackWithoutConsumemo(
			final SDKResponseType successType, final SDKResponseType failedType,
			final SDKResponseType cancelType,
			final SDKResponseType pay_processing_ret,
			final SDKResponseType pay_process_timeout,
			final SDKResponseType consume_userid_error_ret) {
		SDKCallBack.Pay pay = new SDKCallBack.Pay() {
			@Override
			public void callback(int code, String msg) {
				switch (code) {
				case 0: {
					parseMessageWithoutConsumemo(msg, successType);
					break;
				}
				case 1: {
					parseMessageWithoutConsumemo(msg, failedType);
					break;
				}
				case -1:
					processPayCancel(cancelType);
					break;
				case 2:
					parseMessageWithoutConsumemo(msg, pay_processing_ret);
					break;
				case -2:
					parseMessageWithoutConsumemo(msg, pay_process_timeout);
					break;
				case 3:
					parseMessageWithoutConsumemo(msg,
							consume_userid_error_ret);
					break;
				default:
					break;
				}
			}
		};
		return pay;
	}

	/**
	 * Callback for buyDanJiProds that handles only codes 0, 1 and -1 and never parses the message:
	 * the raw text is sent as "prodId" next to the cmd. Unlike processPayCancel, a failure while
	 * building the JSON prints the trace and sends nothing, because the send sits inside the try.
	 */
	private SDKCallBack.Pay generateDanjiPayCallback(
			final SDKResponseType successType, final SDKResponseType failedType,
			final SDKResponseType cancelType) {
		SDKCallBack.Pay pay = new SDKCallBack.Pay() {

			@Override
			public void callback(int code, String message) {
				switch (code) {
				case 0:
					JsonWrapper json = new JsonWrapper();
					try {
						json.setCmd(successType);
						json.set("prodId", message);
						SDKResponseCallback.onCallJSFunction(json.getJsonStr());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					JsonWrapper jsonWrapper = new JsonWrapper();
					try {
						jsonWrapper.setCmd(failedType);
						jsonWrapper.set("prodId", message);
						SDKResponseCallback.onCallJSFunction(jsonWrapper
								.getJsonStr());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case -1:
					Log.d(TAG, "buy danji prod java onCancel and message is "
							+ message);
					JsonWrapper wrapper = new JsonWrapper();
					try {
						wrapper.setCmd(cancelType);
						wrapper.set("prodId", message);
						SDKResponseCallback.onCallJSFunction(wrapper
								.getJsonStr());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Codes 2, -2 and 3, which the other callbacks report, are dropped here.
				default:
					break;
				}
			}
		};
		return pay;
	}

	/**
	 * Plain product purchase: results arrive as buy_success_ret or buy_failed_ret, and in this
	 * SDKAPI.pay overload the order id goes last, after the callback.
	 */
	public void pay(String prodId, String prodName, String prodCount,
			String prodOrderId) {
		SDKAPI.getIns()
				.pay(prodId,
						prodName,
						prodCount,
						generatePayCallbackWithConsumemo(
								SDKResponseType.buy_success_ret,
								SDKResponseType.buy_failed_ret,
								SDKResponseType.buy_cancel_ret,
								SDKResponseType.pay_processing_ret,
								SDKResponseType.pay_process_timeout,
								SDKResponseType.consume_userid_error_ret),
						prodOrderId);
	}

	/**
	 * Same flow as pay but with the diamond result types; cancel still reports buy_cancel_ret, so
	 * a cancelled diamond purchase and a cancelled product purchase carry the same cmd.
	 */
	public void payDiamond(String diamondId, String diamondName,
			String diamondCount, String prodOrderId) {
		SDKAPI.getIns().pay(
				diamondId,
				diamondName,
				diamondCount,
				generatePayCallbackWithConsumemo(
						SDKResponseType.pay_diamond_success_ret,
						SDKResponseType.pay_diamond_failed_ret,
						SDKResponseType.buy_cancel_ret,
						SDKResponseType.pay_processing_ret,
						SDKResponseType.pay_process_timeout,
						SDKResponseType.consume_userid_error_ret),
				prodOrderId);
	}

	/**
	 * Overload with a user id; the SDK call takes uid and order id before the callback.
	 * PayDiamondCmd selects it when the user id is not 0.
	 */
	public void payDiamond(String diamondId, String diamondName,
			String diamondCount, String uid, String prodOrderId) {
		SDKAPI.getIns().pay(
				diamondId,
				diamondName,
				diamondCount,
				uid,
				prodOrderId,
				generatePayCallbackWithConsumemo(
						SDKResponseType.pay_diamond_success_ret,
						SDKResponseType.pay_diamond_failed_ret,
						SDKResponseType.buy_cancel_ret,
						SDKResponseType.pay_processing_ret,
						SDKResponseType.pay_process_timeout,
						SDKResponseType.consume_userid_error_ret));
	}

	/**
	 * Spends diamonds rather than paying; results use the consume_diamond types and are parsed
	 * without the consumemo lookup.
	 */
	public void consumeDiamond(String prodId, String prodName,
			String prodCount, String prodOrderId) {
		SDKAPI.getIns().consumeDiamond(
				prodId,
				prodName,
				prodCount,
				generatePayCallbackWithoutConsumemo(
						SDKResponseType.consume_diamond_success_ret,
						SDKResponseType.consume_diamond_failed_ret,
						SDKResponseType.buy_cancel_ret,
						SDKResponseType.pay_processing_ret,
						SDKResponseType.pay_process_timeout,
						SDKResponseType.consume_userid_error_ret),
				prodOrderId);
	}

	/**
	 * User-id variant of consumeDiamond, with the same argument order as the five-argument
	 * payDiamond.
	 */
	public void consumeDiamond(String prodId, String prodName,
			String prodCount, String uid, String prodOrderId) {
		SDKAPI.getIns().consumeDiamond(
				prodId,
				prodName,
				prodCount,
				uid,
				prodOrderId,
				generatePayCallbackWithoutConsumemo(
						SDKResponseType.consume_diamond_success_ret,
						SDKResponseType.consume_diamond_failed_ret,
						SDKResponseType.buy_cancel_ret,
						SDKResponseType.pay_processing_ret,
						SDKResponseType.pay_process_timeout,
						SDKResponseType.consume_userid_error_ret));
	}

	/**
	 * Direct coin purchase through SDKAPI.pay, differing from pay only in the success and failed
	 * types.
	 */
	public void buyCoinDirect(String prodId, String prodName,
			String prodCount, String prodOrderId) {
		SDKAPI.getIns().pay(
				prodId,
				prodName,
				prodCount,
				generatePayCallbackWithConsumemo(
						SDKResponseType.buy_coin_direct_success_ret,
						SDKResponseType.buy_coin_direct_failed_ret,
						SDKResponseType.buy_cancel_ret,
						SDKResponseType.pay_processing_ret,
						SDKResponseType.pay_process_timeout,
						SDKResponseType.consume_userid_error_ret),
				prodOrderId);
	}

	/**
	 * User-id variant of buyCoinDirect, built like the five-argument payDiamond.
	 */
	public void buyCoinDirect(String prodId, String prodName,
			String prodCount, String uid, String prodOrderId) {
		SDKAPI.getIns().pay(
				prodId,
				prodName,
				prodCount,
				uid,
				prodOrderId,
				generatePayCallbackWithConsumemo(
						SDKResponseType.buy_coin_direct_success_ret,
						SDKResponseType.buy_coin_direct_failed_ret,
						SDKResponseType.buy_cancel_ret,
						SDKResponseType.pay_processing_ret,
						SDKResponseType.pay_process_timeout,
						SDKResponseType.consume_userid_error_ret));
	}

	/**
	 * Purchase reported through the danji callback, so only the cmd and the raw message reach the
	 * caller; there is no user-id overload.
	 */
	public void buyDanJiProds(String prodId, String prodName,
			String prodCount, String prodOrderId) {
		SDKAPI.getIns().pay(
				prodId,
				prodName,
				prodCount,
				generateDanjiPayCallback(SDKResponseType.buy_danji_product_success_ret,
										SDKResponseType.buy_danji_product_failed_ret,
										SDKResponseType.buy_danji_product_cancel_ret),
				prodOrderId);
	}

	/**
	 * Expects {"result":{...}} and reads fields from "consumemo" when present, otherwise from
	 * "result" itself. Missing fields default to "" (status -1, payType "alipay"). A missing
	 * "result" or unparsable message sends paramCmd alone.
	 */
	private final void parseMessageWithConsumemo(String message,
			SDKResponseType paramCmd) {
		Log.d(TAG, "parseNewMessage message = " + message + "  paramCmd = "
				+ paramCmd);
		try {
			JsonWrapper jsonWrapper = new JsonWrapper();
			// The cmd goes in first, but on any JSONException below this wrapper is dropped and
			// processPayCancel builds a fresh one holding the cmd only.
			jsonWrapper.setCmd(paramCmd);
			JSONObject statusResultjson = Http.parseJson(message).getJSONObject("result");
			int status = -1;
			String info = "";
			String content = "";
			String tips = "";
			// status, info, content and tips are read only from the "result" level, even when a
			// nested consumemo exists.
			if (statusResultjson.has("status")) {
				// getInt accepts numeric strings such as "1"; a non-numeric value throws and only
				// paramCmd is sent.
				status = statusResultjson.getInt("status");
			}
			if (statusResultjson.has("info")) {
				info = statusResultjson.getString("info");
			}
			if (statusResultjson.has("content")) {
				content = statusResultjson.getString("content");
			}
			if (statusResultjson.has("tips")) {
				tips = statusResultjson.getString("tips");
			}
			jsonWrapper.set("status", status);
			jsonWrapper.set("info", info);
			jsonWrapper.set("content", content);
			jsonWrapper.set("tips", tips);

			// Without a "consumemo" object the order fields come from "result" itself:
			// {"result":{"status":0,"orderId":"A1"}} gives status 0 and orderId "A1", with the
			// rest at their defaults.
			JSONObject consumemo = statusResultjson;
			if (statusResultjson.has("consumemo")) {
				consumemo = statusResultjson.getJSONObject("consumemo");
			}
			String orderId = "";
			String leftCoin = "";
			// appInfo starts as null, unlike the other string fields, so a missing appInfo is
			// passed to set as null rather than "".
			String appInfo = null;
			String appId = "";
			String userId = "";
			String time = "";
			String prodCount = "";
			String prodId = "";
			String payType = "alipay";
			String prodName = "";
			String prodPrice = "";
			String consumeCoin = "";
			String clientId = "";
			// getString renders a numeric value as text, so "leftCoin":12 becomes "12"; every
			// field in this block is sent as a string.
			if (consumemo.has("orderId")) {
				orderId = consumemo.getString("orderId");
			}
			if (consumemo.has("leftCoin")) {
				leftCoin = consumemo.getString("leftCoin");
			}
			if (consumemo.has("appInfo")) {
				appInfo = consumemo.getString("appInfo");
			}
			if (consumemo.has("time")) {
				time = consumemo.getString("time");
			}
			if (consumemo.has("userId")) {
				userId = consumemo.getString("userId");
			}
			if (consumemo.has("prodCount")) {
				prodCount = consumemo.getString("prodCount");
			}
			if (consumemo.has("clientId")) {
				clientId = consumemo.getString("clientId");
			}
			if (consumemo.has("prodPrice")) {
				prodPrice = consumemo.getString("prodPrice");
			}
			if (consumemo.has("prodId")) {
				prodId = consumemo.getString("prodId");
			}
			if (consumemo.has("appId")) {
				appId = consumemo.getString("appId");
			}
			if (consumemo.has("consumeCoin")) {
				consumeCoin = consumemo.getString("consumeCoin");
			}
			if (consumemo.has("payType")) {
				payType = consumemo.getString("payType");
			}
			if (consumemo.has("prodName")) {
				prodName = consumemo.getString("prodName");
			}
			jsonWrapper.set("orderId", orderId);
			jsonWrapper.set("leftCoin", leftCoin);
			jsonWrapper.set("appInfo", appInfo);
			jsonWrapper.set("time", time);
			jsonWrapper.set("userId", userId);
			jsonWrapper.set("prodCount", prodCount);
			jsonWrapper.set("clientId", clientId);
			jsonWrapper.set("prodPrice", prodPrice);
			jsonWrapper.set("prodId", prodId);
			jsonWrapper.set("appId", appId);
			jsonWrapper.set("consumeCoin", consumeCoin);
			jsonWrapper.set("payType", payType);
			jsonWrapper.set("prodName", prodName);

			SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
		} catch (JSONException e) {
			e.printStackTrace();
			processPayCancel(paramCmd);
		}
	}

	/**
	 * Flat message shape: fields are read straight from "result", with no consumemo lookup and no
	 * status, info, content, tips or prodName. Numeric fields are ints defaulting to 0, and getInt
	 * also accepts numeric text, so {"result":{"prodCount":"3"}} yields prodCount 3.
	 */
	private final void parseMessageWithoutConsumemo(String message,
			SDKResponseType paramCmd) {
		Log.d(TAG, "parseOldMessage message = " + message + "  paramCmd = "
				+ paramCmd);
		try {
			// A message without "result" throws here and falls through to processPayCancel.
			JSONObject json = Http.parseJson(message).getJSONObject("result");
			String orderId = "";
			int leftCoin = 0;
			String appInfo = "";
			String time = "";
			int userId = 0;
			int prodCount = 0;
			String clientId = "";
			int prodPrice = 0;
			String prodId = "";
			int appId = 0;
			int consumeCoin = 0;
			String payType = "alipay";
			if (json.has("orderId")) {
				orderId = json.getString("orderId");
			}
			if (json.has("leftCoin")) {
				// A non-numeric string here throws, and only paramCmd is sent.
				leftCoin = json.getInt("leftCoin");
			}
			if (json.has("appInfo")) {
				appInfo = json.getString("appInfo");
			}
			if (json.has("time")) {
				time = json.getString("time");
			}
			if (json.has("userId")) {
				userId = json.getInt("userId");
			}
			if (json.has("prodCount")) {
				prodCount = json.getInt("prodCount");
			}
			if (json.has("clientId")) {
				clientId = json.getString("clientId");
			}
			if (json.has("prodPrice")) {
				prodPrice = json.getInt("prodPrice");
			}
			if (json.has("prodId")) {
				prodId = json.getString("prodId");
			}
			if (json.has("appId")) {
				appId = json.getInt("appId");
			}
			if (json.has("consumeCoin")) {
				consumeCoin = json.getInt("consumeCoin");
			}
			if (json.has("payType")) {
				payType = json.getString("payType");
			}
			// The wrapper is built only after every read has succeeded, so a failed read never
			// leaves half-filled output.
			JsonWrapper jsonWrapper = new JsonWrapper();
			jsonWrapper.setCmd(paramCmd);
			jsonWrapper.set("orderId", orderId);
			jsonWrapper.set("leftCoin", leftCoin);
			jsonWrapper.set("appInfo", appInfo);
			jsonWrapper.set("time", time);
			jsonWrapper.set("userId", userId);
			jsonWrapper.set("prodCount", prodCount);
			jsonWrapper.set("clientId", clientId);
			jsonWrapper.set("prodPrice", prodPrice);
			jsonWrapper.set("prodId", prodId);
			jsonWrapper.set("appId", appId);
			jsonWrapper.set("consumeCoin", consumeCoin);
			jsonWrapper.set("payType", payType);
			SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
		} catch (JSONException e) {
			e.printStackTrace();
			processPayCancel(paramCmd);
		}
	}
}
