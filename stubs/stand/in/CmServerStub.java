/*
 * Stand-in for the CM account servers (api.game.example, game-center.example, game-sdk.example, sy.game.example, sy.service.example): login; the other calls of these hosts are
 * served by CmAccountStub and CmPayStub.
 * It keeps its state in memory and computes every answer from the request.
 */
package stand.in;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

public class CmServerStub implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = StubServers.params(exchange);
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
    boolean serve(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        return false;
    }
}
