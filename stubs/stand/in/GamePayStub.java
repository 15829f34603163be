/*
 * Stand-in for the game server's order, order status, cancel and diamond calls (reached through GameServerStub).
 * It keeps its state in memory and computes every answer from the request.
 * Paths under the server's base: open/v4/sdk/pay/order/create, open/v4/sdk/pay/order/status,
 * open/v4/sdk/pay/order/cancel, open/v4/sdk/pay/diamond/consume; users are the userId parameter.
 * Every product costs PRICE a unit (yuan when charged, diamonds when consumed). An order is made
 * unpaid (status 0) and stays so unless a test calls markPaid (status 1); a cancel with flag 1
 * makes an unpaid order failed (status -1). Diamond balances start at 0; tests set them with
 * setDiamonds.
 */
package stand.in;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class GamePayStub {
    static final int PRICE = 6;
    private static final int WAITING = 0;
    private static final int PAID = 1;
    private static final int FAILED = -1;
    private static final String PARTNER_ID = "1230000109";
    private static final String PARTNER_KEY = "stand-in-partner-key";

    private static final Map<String, Map<String, String>> orders = new HashMap<String, Map<String, String>>();
    private static final Map<String, Integer> statuses = new HashMap<String, Integer>();
    private static final Map<String, Integer> diamonds = new HashMap<String, Integer>();
    private static int lastId;

    /** The payment of that order arrived (as the pay channel would tell the game server). */
    public static synchronized void markPaid(String platformOrderId) {
        if (!statuses.containsKey(platformOrderId)) {
            throw new IllegalArgumentException("no order " + platformOrderId);
        }
        statuses.put(platformOrderId, PAID);
    }

    public static synchronized void setDiamonds(String userId, int count) {
        diamonds.put(userId, count);
    }

    /** Answers the calls this part serves; false for any other path. */
    boolean serve(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        JsonObject result;
        synchronized (GamePayStub.class) {
            if (path.endsWith("open/v4/sdk/pay/order/create")) {
                result = create(params);
            } else if (path.endsWith("open/v4/sdk/pay/order/status")) {
                result = status(params);
            } else if (path.endsWith("open/v4/sdk/pay/order/cancel")) {
                result = cancel(params);
            } else if (path.endsWith("open/v4/sdk/pay/diamond/consume")) {
                result = consume(params);
            } else {
                return false;
            }
        }
        JsonObject root = new JsonObject();
        root.add("result", result);
        StubServers.reply(exchange, 200, root.toString());
        return true;
    }

    private static JsonObject create(Map<String, String> p) {
        int count = number(p.get("prodCount"));
        if (number(p.get("userId")) <= 0) {
            return GameServerStub.result(1, "用户未登录");
        }
        if (isEmpty(p.get("prodId")) || count <= 0) {
            return GameServerStub.result(1, "商品不存在");
        }
        String id = String.valueOf(100000 + ++lastId);
        Map<String, String> order = new HashMap<String, String>(p);
        order.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        orders.put(id, order);
        statuses.put(id, WAITING);

        JsonObject info = new JsonObject();
        info.addProperty("platformOrderId", id);
        info.addProperty("buttonName", p.get("prodName"));
        info.addProperty("chargeTotal", String.format(Locale.US, "%.2f", (double) PRICE * count));
        info.addProperty("chargeType", p.get("payType"));
        if ("weixin".equals(p.get("payType"))) {
            info.add("chargeData", weixinChargeData(p.get("wxappId"), id));
        }
        JsonObject result = GameServerStub.result(0, "");
        result.add("orderInfo", info);
        return result;
    }

    /** What WeChat's app pay needs, signed as WeChat signs it (MD5 of the sorted fields and the key). */
    private static JsonObject weixinChargeData(String appId, String orderId) {
        // Unlike WeChat, where the prepayid is returned by WeChat's unified order call, this stub
        // makes the prepayid from the order id and the clock. It also uses a fixed partnerid and
        // its own key in place of a merchant's, so the sign holds only against this stub's key.
        String[][] fields = {
                {"appid", appId},
                {"noncestr", UUID.randomUUID().toString().replace("-", "")},
                {"package", "Sign=WXPay"},
                {"partnerid", PARTNER_ID},
                {"prepayid", "wx" + orderId + Long.toHexString(System.nanoTime())},
                {"timestamp", String.valueOf(System.currentTimeMillis() / 1000)}};
        JsonObject data = new JsonObject();
        StringBuilder signed = new StringBuilder();
        for (String[] field : fields) {
            data.addProperty(field[0], field[1]);
            signed.append(field[0]).append('=').append(field[1]).append('&');
        }
        data.addProperty("sign", md5(signed.append("key=").append(PARTNER_KEY).toString()).toUpperCase(Locale.US));
        return data;
    }

    private static JsonObject status(Map<String, String> p) {
        String id = p.get("platformOrderId");
        Map<String, String> order = orders.get(id);
        if (order == null || !order.get("userId").equals(p.get("userId"))) {
            return GameServerStub.result(1, "订单不存在");
        }
        int status = statuses.get(id);
        JsonObject result = GameServerStub.result(0, status == PAID ? "支付成功" : status == WAITING ? "订单处理中" : "支付失败");
        result.addProperty("status", status);
        result.addProperty("content", order.get("prodName") + "x" + number(order.get("prodCount")));
        result.addProperty("tips", status == PAID ? "商品已发放" : status == WAITING ? "请稍后查询" : "请重新购买");
        JsonObject memo = memo(order, id, 0);
        memo.addProperty("prodName", order.get("prodName"));
        memo.addProperty("payType", order.get("payType"));
        result.add("consumemo", memo);
        return result;
    }

    private static JsonObject cancel(Map<String, String> p) {
        String id = p.get("orderId");
        if (!statuses.containsKey(id)) {
            return GameServerStub.result(1, "订单不存在");
        }
        orders.get(id).put("cancelMsg", p.get("msg"));
        if ("1".equals(p.get("flag")) && statuses.get(id) == WAITING) {
            statuses.put(id, FAILED);
        }
        return GameServerStub.result(0, "");
    }

    private static JsonObject consume(Map<String, String> p) {
        String userId = p.get("userId");
        int count = number(p.get("prodCount"));
        if (number(userId) <= 0) {
            return GameServerStub.result(1, "用户未登录");
        }
        if (isEmpty(p.get("prodId")) || count <= 0) {
            return GameServerStub.result(1, "商品不存在");
        }
        int left = diamonds.containsKey(userId) ? diamonds.get(userId) : 0;
        if (left < PRICE * count) {
            JsonObject result = GameServerStub.result(1, "钻石不足");
            result.addProperty("leftCoin", left);
            return result;
        }
        left -= PRICE * count;
        diamonds.put(userId, left);
        Map<String, String> order = new HashMap<String, String>(p);
        order.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        JsonObject result = memo(order, "D" + (100000 + ++lastId), PRICE * count);
        result.addProperty("code", 0);
        result.addProperty("info", "");
        result.addProperty("payType", "diamond");
        return result;
    }

    /** The order's record as the game reads it (numbers as numbers). */
    private static JsonObject memo(Map<String, String> order, String id, int consumeCoin) {
        String userId = order.get("userId");
        JsonObject memo = new JsonObject();
        memo.addProperty("orderId", id);
        memo.addProperty("leftCoin", diamonds.containsKey(userId) ? diamonds.get(userId) : 0);
        memo.addProperty("appInfo", order.get("appInfo"));
        memo.addProperty("time", order.get("time"));
        memo.addProperty("userId", number(userId));
        memo.addProperty("prodCount", number(order.get("prodCount")));
        memo.addProperty("clientId", order.get("clientId"));
        memo.addProperty("prodPrice", PRICE);
        memo.addProperty("prodId", order.get("prodId"));
        memo.addProperty("appId", number(order.get("appId")));
        memo.addProperty("consumeCoin", consumeCoin);
        return memo;
    }

    /** The whole number in the text ("2" or "2.0"), -1 for none. */
    private static int number(String text) {
        try {
            return (int) Double.parseDouble(text);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
