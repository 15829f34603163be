/*
 * Stand-in for the CM account servers (api.game.example, game-center.example, game-sdk.example, sy.game.example, sy.service.example): login; the other calls of these hosts are
 * served by CmAccountStub and CmPayStub.
 * It keeps its state in memory and computes every answer from the request.
 */
package stand.in;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CmServerStub implements HttpHandler {
    /** device_id → password of every registered device. */
    public final Map<String, String> devices = new HashMap<String, String>();
    /** access_token → uid of every token handed out. */
    public final Map<String, Long> tokens = new HashMap<String, Long>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = StubServers.params(exchange);
        // every SDK request carries the CP-Info header and is signed over its parameters
        if (exchange.getRequestHeaders().getFirst("CP-Info") == null || !CollectorStub.signed(params)) {
            StubServers.reply(exchange, 200, "{\"ret\":2,\"msg\":\"签名错误\"}");
            return;
        }
        if (serve(exchange, path, params)) {
            return;
        }
        if (StubServers.cmAccountStub.serve(exchange, path, params)) {
            return;
        }
        if (StubServers.cmPayStub.serve(exchange, path, params)) {
            return;
        }
        StubServers.reply(exchange, 404, "{}");
    }

    /** Answers the calls this part serves; false for any other path. */
    synchronized boolean serve(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        if (path.equals("/1/api/device_register")) {
            StubServers.reply(exchange, 200, deviceRegister(params));
        } else if (path.equals("/1/api/verify")) {
            StubServers.reply(exchange, 200, verify(params));
        } else {
            return false;
        }
        return true;
    }

    private String deviceRegister(Map<String, String> params) {
        String deviceId = params.get("device_id");
        if (devices.containsKey(deviceId)) {
            return "{\"ret\":24,\"msg\":\"设备已注册\"}";
        }
        devices.put(deviceId, params.get("pwd"));
        String token = newToken(100000L + devices.size());
        return "{\"ret\":1,\"data\":{\"access_token\":\"" + token + "\"}}";
    }

    private String verify(Map<String, String> params) {
        Long uid = tokens.get(params.get("access_token"));
        if (uid == null) {
            return "{\"ret\":20,\"msg\":\"令牌无效\"}";
        }
        String exchanged = "";
        if ("1".equals(params.get("exchange"))) {
            tokens.remove(params.get("access_token"));
            exchanged = ",\"access_token\":\"" + newToken(uid) + "\"";
        }
        return "{\"ret\":1,\"data\":{\"uid\":" + uid + exchanged + "}}";
    }

    private String newToken(long uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }
}
