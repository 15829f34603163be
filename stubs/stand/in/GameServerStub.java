/*
 * Stand-in for the game server (open.sdkserver.example and the loginUrl given to initSdk): login; the other calls of these hosts are
 * served by GameSocialStub and GamePayStub.
 * It keeps its state in memory and computes every answer from the request.
 */
package stand.in;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

public class GameServerStub implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = StubServers.params(exchange);
        if (serve(exchange, path, params)) {
            return;
        }
        if (StubServers.gameSocialStub.serve(exchange, path, params)) {
            return;
        }
        if (StubServers.gamePayStub.serve(exchange, path, params)) {
            return;
        }
        StubServers.reply(exchange, 404, "{}");
    }

    /** Answers the calls this part serves; false for any other path. */
    boolean serve(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        return false;
    }
}
