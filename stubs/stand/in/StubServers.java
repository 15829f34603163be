/*
 * Stand-in for every server the code talks to: the game server, the CM account servers, the
 * report collectors and the WeChat API. One HTTPS listener on 127.0.0.1:443 and one HTTP listener
 * on 127.0.0.1:80 (stubs/hosts maps the code's hosts there; another hosts file may map them to
 * another loopback address, where the listeners then bind) hand each request to the handler of
 * its Host header. Started once per JVM by the tests and the start example.
 */
package stand.in;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Sends each request on the HTTPS and HTTP listeners to the handler registered for its Host
 * header, with any port stripped. An unknown host gets 404, and a handler that throws gets 500
 * with the exception text. start() fills the host map and binds both listeners once per JVM, and
 * later calls do nothing. It binds to whatever address open.sdkserver.example resolves to, and it
 * loads its TLS key from the trust store that the system properties name. Handlers read requests
 * through params and body and answer through reply, which always labels the answer as JSON.
 */
public class StubServers {
    public static final GameServerStub game = new GameServerStub();
    public static final CmServerStub cm = new CmServerStub();
    public static final CollectorStub collector = new CollectorStub();
    public static final WeixinApiStub weixin = new WeixinApiStub();
    static final GameSocialStub gameSocialStub = new GameSocialStub();
    static final GamePayStub gamePayStub = new GamePayStub();
    static final CmAccountStub cmAccountStub = new CmAccountStub();
    static final CmPayStub cmPayStub = new CmPayStub();

    private static final Map<String, HttpHandler> byHost = new HashMap<String, HttpHandler>();
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        byHost.put("open.sdkserver.example", game);
        for (String host : new String[]{"api.game.example", "game-center.example", "game-sdk.example",
                "sy.game.example", "sy.service.example"}) {
            byHost.put(host, cm);
        }
        byHost.put("collect.example", collector);
        byHost.put("report.service.example", collector);
        byHost.put("api.weixin.qq.com", weixin);

        HttpHandler dispatch = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String host = exchange.getRequestHeaders().getFirst("Host");
                if (host != null && host.indexOf(':') > 0) {
                    host = host.substring(0, host.indexOf(':'));
                }
                HttpHandler handler = byHost.get(host);
                try {
                    if (handler == null) {
                        reply(exchange, 404, "no such host");
                    } else {
                        handler.handle(exchange);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    reply(exchange, 500, String.valueOf(e));
                }
            }
        };

        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "stubpass").toCharArray();
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stubs.jks"));
        try {
            keyStore.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        InetAddress address = InetAddress.getByName("open.sdkserver.example");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", dispatch);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
        http.createContext("/", dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        started = true;
    }

    /** The request's query and, for a form POST, its body, as one map of decoded parameters. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), map);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.contains("x-www-form-urlencoded")) {
            parse(new String(body(exchange), "UTF-8"), map);
        }
        return map;
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parse(String text, Map<String, String> map) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    public static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
