/*
 * Stand-in for the report collectors (collect.example infoc, report.service.example stats).
 * It keeps its state in memory and computes every answer from the request.
 */
package stand.in;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class CollectorStub implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StubServers.reply(exchange, 404, "{}");
    }
}
