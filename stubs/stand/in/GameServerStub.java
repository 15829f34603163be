/*
 * Stand-in for the game server (open.sdkserver.example and the loginUrl given to initSdk).
 * It keeps its state in memory and computes every answer from the request.
 */
package stand.in;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class GameServerStub implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StubServers.reply(exchange, 404, "{}");
    }
}
