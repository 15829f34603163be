/*
 * Stand-in for the WeChat API (api.weixin.qq.com sns/oauth2 and sns/userinfo).
 * It keeps its state in memory and computes every answer from the request.
 * One WeChat user (OPENID, NICKNAME) is signed in on the WeChat app's stand-in: a test playing
 * that app takes a one-use authorization code from issueCode() and puts it in SendAuth.Resp.code.
 * The code exchange gives an access token and a refresh token (bound to the app id); the refresh
 * token gives new access tokens to the same app; an access token gives the user's profile.
 * Unknown codes and tokens get WeChat's errcode answers.
 */
package stand.in;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class WeixinApiStub implements HttpHandler {
    public static final String OPENID = "o" + newToken().substring(0, 27);
    public static final String UNIONID = "u" + newToken().substring(0, 27);
    public static final String NICKNAME = "微信用户";

    private static final Set<String> codes = new HashSet<String>();
    private static final Set<String> accessTokens = new HashSet<String>();
    /** refresh token -> app id it was issued to */
    private static final Map<String, String> refreshTokens = new HashMap<String, String>();

    /** A fresh one-use authorization code for the signed-in user, as the WeChat app gives. */
    public static synchronized String issueCode() {
        String code = newToken();
        codes.add(code);
        return code;
    }

    /** Whether the access token was issued for that openid and not refused since. */
    static synchronized boolean accessToken(String openid, String token) {
        return OPENID.equals(openid) && accessTokens.contains(token);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = StubServers.params(exchange);
        String path = exchange.getRequestURI().getPath();
        JsonObject answer;
        synchronized (WeixinApiStub.class) {
            if (path.equals("/sns/oauth2/access_token")) {
                answer = accessToken(p);
            } else if (path.equals("/sns/oauth2/refresh_token")) {
                answer = refreshToken(p);
            } else if (path.equals("/sns/userinfo")) {
                answer = userInfo(p);
            } else {
                answer = error(40066, "invalid url");
            }
        }
        StubServers.reply(exchange, 200, answer.toString());
    }

    private JsonObject accessToken(Map<String, String> p) {
        if (!"authorization_code".equals(p.get("grant_type"))) {
            return error(40002, "invalid grant_type");
        }
        // This stub ignores secret, accepts any appid and never lets a code lapse; WeChat refuses
        // a wrong appid or secret and lets an unused code lapse after five minutes.
        if (!codes.remove(String.valueOf(p.get("code")))) {
            return error(40029, "invalid code");
        }
        String refresh = newToken();
        refreshTokens.put(refresh, p.get("appid"));
        JsonObject json = tokens(refresh);
        json.addProperty("unionid", UNIONID);
        return json;
    }

    private JsonObject refreshToken(Map<String, String> p) {
        if (!"refresh_token".equals(p.get("grant_type"))) {
            return error(40002, "invalid grant_type");
        }
        String refresh = p.get("refresh_token");
        String appId = refreshTokens.get(refresh);
        if (appId == null || !appId.equals(p.get("appid"))) {
            return error(40030, "invalid refresh_token");
        }
        return tokens(refresh);
    }

    private JsonObject tokens(String refresh) {
        String access = newToken();
        accessTokens.add(access);
        JsonObject json = new JsonObject();
        json.addProperty("access_token", access);
        // Tokens never expire in this stub, unlike WeChat, where an access token lapses after
        // expires_in seconds.
        json.addProperty("expires_in", 7200);
        json.addProperty("refresh_token", refresh);
        json.addProperty("openid", OPENID);
        json.addProperty("scope", "snsapi_userinfo");
        return json;
    }

    private JsonObject userInfo(Map<String, String> p) {
        if (!accessTokens.contains(p.get("access_token"))) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        if (!OPENID.equals(p.get("openid"))) {
            return error(40003, "invalid openid");
        }
        JsonObject json = new JsonObject();
        json.addProperty("openid", OPENID);
        json.addProperty("nickname", NICKNAME);
        json.addProperty("sex", 1);
        json.addProperty("province", "");
        json.addProperty("city", "");
        json.addProperty("country", "CN");
        json.addProperty("headimgurl", "http://wx.qlogo.example/mmopen/" + OPENID + "/0");
        json.add("privilege", new JsonArray());
        json.addProperty("unionid", UNIONID);
        return json;
    }

    private static JsonObject error(int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("errcode", code);
        json.addProperty("errmsg", message);
        return json;
    }
}
