/*
 * Stand-in for the report collectors (collect.example infoc and log uploads, report.service.example
 * stats and the game's instant logs).
 * It keeps its state in memory and computes every answer from the request.
 */
package stand.in;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CollectorStub implements HttpHandler {
    /** The "data" JSON of every infoc batch accepted, in arrival order. */
    public final List<String> infoc = Collections.synchronizedList(new ArrayList<String>());
    /** The data of every stats batch received: one record per line, "time\ttable\tparams". */
    public final List<String> stats = Collections.synchronizedList(new ArrayList<String>());
    /** The parameters of every instant log the game reported at the log report address. */
    public final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** While true the collectors are out of service and answer 503. */
    public volatile boolean down;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String path = exchange.getRequestURI().getPath();
        if (down) {
            StubServers.reply(exchange, 503, "collector down");
        } else if (host.startsWith("collect.example") && path.equals("/2/api/infoc")) {
            Map<String, String> params = StubServers.params(exchange);
            if (params.get("data") == null || !signed(params)) {
                StubServers.reply(exchange, 200, "{\"ret\":-1,\"msg\":\"sig error\"}");
                return;
            }
            infoc.add(params.get("data"));
            StubServers.reply(exchange, 200, "{\"ret\":1}");
        } else if (host.startsWith("report.service.example") && path.equals("/c/")) {
            Map<String, String> params = StubServers.params(exchange);
            String data = params.get("data");
            if (data == null || params.get("product_id") == null) {
                StubServers.reply(exchange, 400, "{\"ret\":-1,\"msg\":\"bad batch\"}");
                return;
            }
            stats.add(data);
            StubServers.reply(exchange, 200, "{\"ret\":1}");
        } else if (host.startsWith("report.service.example") && path.equals("/log/report")) {
            Map<String, String> params = StubServers.params(exchange);
            if (params.get("eventid") == null || params.get("userid") == null) {
                StubServers.reply(exchange, 400, "{\"ret\":-1,\"msg\":\"bad log\"}");
                return;
            }
            logs.add(params);
            StubServers.reply(exchange, 200, "{\"ret\":1}");
        } else if (host.startsWith("collect.example") && path.equals("/log/upload")) {
            if (StubServers.body(exchange).length == 0) {
                StubServers.reply(exchange, 400, "{\"ret\":-1,\"msg\":\"empty upload\"}");
                return;
            }
            StubServers.reply(exchange, 200, "{\"ret\":1}");
        } else {
            StubServers.reply(exchange, 404, "{}");
        }
    }

    /**
     * Whether sig is md5hex of the other parameters as "k=v" sorted by key, joined by '&',
     * followed by the SDK's sign secret.
     */
    public static boolean signed(Map<String, String> params) {
        Map<String, String> sorted = new TreeMap<String, String>(params);
        String sig = sorted.remove("sig");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append("YOUR_SIGN_SECRET");
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5)).equals(sig);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
