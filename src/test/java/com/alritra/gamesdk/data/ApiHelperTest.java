/*
 * Checks that ApiHelper.get sends a Bundle's entries as a query string and delivers the parsed
 * JSON reply on the main thread. A local HttpServer echoes the request's query back inside
 * result.query. The subscriber records whether it ran on the main looper and the echoed query, or
 * records the error instead. The test polls for up to about 10 seconds, idling the main looper
 * each round so that delivery on the main thread can run. Exactly two entries prove the success
 * path ran and the error path did not.
 */
package com.alritra.gamesdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiHelperTest {
    @Test
    public void answersOnMainThreadWithParsedJson() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.2", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The body is encoded before its length is sent, so Content-Length matches the
                // bytes written.
                byte[] body = ("{\"result\":{\"code\":0,\"query\":\"" + ex.getRequestURI().getQuery() + "\"}}").getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        server.start();
        final List<Object> got = new ArrayList<Object>();
        try {
            Bundle params = new Bundle();
            params.putString("appId", "7");
            ApiHelper.getInstance().get("http://127.0.0.2:" + server.getAddress().getPort() + "/x", params, true)
                    .subscribe(new Action1<JSONObject>() {
                        @Override public void call(JSONObject json) {
                            got.add(Looper.myLooper() == Looper.getMainLooper());
                            got.add(json.optJSONObject("result").optString("query"));
                        }
                    }, new Action1<Throwable>() {
                        @Override public void call(Throwable e) { got.add(e); }
                    });
            for (int i = 0; i < 200 && got.isEmpty(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            server.stop(0);
        }
        assertEquals(2, got.size());
        assertTrue((Boolean) got.get(0));
        // A single appId parameter of "7" must arrive as exactly "appId=7".
        assertEquals("appId=7", got.get(1));
    }
}
