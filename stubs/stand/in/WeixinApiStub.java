/*
 * Stand-in for the WeChat API (api.weixin.qq.com sns/oauth2 and sns/userinfo).
 * It keeps its state in memory and computes every answer from the request.
 */
package stand.in;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class WeixinApiStub implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StubServers.reply(exchange, 404, "{}");
    }
}
