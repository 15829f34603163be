/*
 * Stand-in for the CM pay server's order call (reached through CmServerStub).
 * It keeps its state in memory and computes every answer from the request: an order for a token's
 * account with the order string Alipay's PayTask takes (pay_type 4) or a SwiftPass token for
 * WeChat H5 (pay_type 22). It takes no payment: whether one is paid is the billing stand-ins' answer.
 */
package stand.in;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

public class CmPayStub {
    private long nextOrder = 1L;

    /** Answers the calls this part serves; false for any other path. */
    boolean serve(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        if (!path.equals("/1/api/order")) {
            return false;
        }
        StubServers.reply(exchange, 200, order(params));
        return true;
    }

    private synchronized String order(Map<String, String> params) {
        Long uid;
        synchronized (StubServers.cm) {
            uid = StubServers.cm.tokens.get(params.get("access_token"));
        }
        if (uid == null) {
            return "{\"ret\":20,\"msg\":\"令牌无效\"}";
        }
        String payType = params.get("pay_type");
        String cpOrderId = params.get("cp_order_id");
        float price;
        try {
            price = Float.parseFloat(params.get("cp_total_price"));
        } catch (RuntimeException e) {
            price = 0;
        }
        if (cpOrderId == null || cpOrderId.isEmpty() || price <= 0) {
            return "{\"ret\":2,\"msg\":\"订单参数错误\"}";
        }
        String args;
        String orderId = String.format("CM%010d", nextOrder);
        if ("4".equals(payType)) {
            String orderInfo = "out_trade_no=\"" + orderId + "\"&subject=\"" + params.get("cp_goods_name")
                    + "\"&body=\"" + params.get("cp_goods_desc") + "\"&total_fee=\"" + price
                    + "\"&notify_url=\"" + params.get("notify_url") + "\"";
            args = "{\"data\":\"" + orderInfo.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
        } else if ("22".equals(payType)) {
            args = "{\"token_id\":\"" + UUID.randomUUID().toString().replace("-", "") + "\"}";
        } else {
            return "{\"ret\":2,\"msg\":\"支付方式错误\"}";
        }
        nextOrder++;
        return "{\"ret\":1,\"data\":{\"order_id\":\"" + orderId + "\",\"redirect_uri\":\"https://api.game.example/1/api/pay_return?order_id="
                + orderId + "\",\"args\":" + args + "}}";
    }
}
