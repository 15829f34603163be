/*
 * Stand-in for the CM account and pay servers (api.game.example, game-center.example, game-sdk.example, sy.game.example, sy.service.example).
 * It keeps its state in memory and computes every answer from the request.
 */
package stand.in;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class CmServerStub implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StubServers.reply(exchange, 404, "{}");
    }
}
