/*
 * Stand-in for the game server (open.sdkserver.example and the loginUrl given to initSdk): login; the other calls of these hosts are
 * served by GameSocialStub and GamePayStub.
 * It keeps its state in memory and computes every answer from the request.
 * Login: the login config per app, SNS login (one user per SNS account, made at its first login:
 * a Liebao token is one the CM stand-in issued and stands for its CM account, a WeChat token one
 * the WeChat API stand-in issued for that openid; other tokens fail),
 * login again with a user's token, SMS codes (kept per number: no SMS is sent, a test reads the
 * code with smsCode()) and binding a number with its code. Each login answer is the user in the
 * login envelope; failures are {"result":{"code":..,"info":..}}.
 */
package stand.in;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class GameServerStub implements HttpHandler {
    /** A game account. */
    static class User {
        int id;
        String name;
        String token;
        String mobile = "";
    }

    private static final Map<String, User> bySnsId = new HashMap<String, User>();
    private static final Map<String, User> byId = new HashMap<String, User>();
    /** mobile number -> the SMS code sent to it (until used) */
    private static final Map<String, String> smsCodes = new HashMap<String, String>();
    private static final Random random = new Random();
    private static int nextId = 10001;

    /** The user of that id, null when none. */
    static synchronized User user(String userId) {
        return byId.get(userId);
    }

    /** The SMS code last sent to that number and not used yet, null when none. */
    public static synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }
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
        JsonObject answer;
        synchronized (GameServerStub.class) {
            if (path.equals("/open/v4/sdk/util/login/getLoginType")) {
                answer = loginType(params);
            } else if (path.equals("/open/v4/user/snsLogin")) {
                answer = snsLogin(exchange, params);
            } else if (path.equals("/open/v4/user/loginByToken")) {
                User user = signedIn(params);
                answer = user == null ? envelope(2, "登录已失效，请重新登录") : login(exchange, user, false);
            } else if (path.equals("/open/v4/user/getSmsCode")) {
                answer = smsCode(params);
            } else if (path.equals("/open/v4/user/bindMobile")) {
                answer = bindMobile(exchange, params);
            } else {
                return false;
            }
        }
        StubServers.reply(exchange, 200, answer.toString());
        return true;
    }

    private JsonObject loginType(Map<String, String> p) {
        if (isEmpty(p.get("appId")) || isEmpty(p.get("clientId"))) {
            return envelope(1, "参数错误");
        }
        JsonObject config = new JsonObject();
        config.addProperty("appId", p.get("appId"));
        config.addProperty("clientId", p.get("clientId"));
        JsonArray types = new JsonArray();
        types.add("liebao");
        types.add("weixin");
        config.add("loginTypes", types);
        JsonObject answer = envelope(0, "");
        answer.getAsJsonObject("result").add("config", config);
        return answer;
    }

    private JsonObject snsLogin(HttpExchange exchange, Map<String, String> p) {
        String snsId = p.get("snsId");
        int colon = snsId == null ? -1 : snsId.indexOf(':');
        if (colon <= 0 || colon == snsId.length() - 1 || isEmpty(p.get("appId"))) {
            return envelope(1, "参数错误");
        }
        String kind = snsId.substring(0, colon);
        if (!kind.equals("liebao") && !kind.equals("wx")) {
            return envelope(1, "不支持的登录方式");
        }
        String account = snsId;
        if (kind.equals("liebao")) {
            Long uid = StubServers.cm.uid(snsId.substring(colon + 1));
            if (uid == null) {
                return envelope(1, "猎豹授权无效");
            }
            account = kind + ":" + uid;
        } else if (!WeixinApiStub.accessToken(snsId.substring(colon + 1), p.get("snsToken"))) {
            return envelope(1, "微信授权无效");
        }
        User user = bySnsId.get(account);
        boolean created = user == null;
        if (created) {
            user = new User();
            user.id = nextId++;
            user.name = "玩家" + user.id;
            user.token = UUID.randomUUID().toString().replace("-", "");
            bySnsId.put(account, user);
            byId.put(String.valueOf(user.id), user);
        }
        return login(exchange, user, created);
    }

    private JsonObject smsCode(Map<String, String> p) {
        if (signedIn(p) == null) {
            return envelope(2, "登录已失效，请重新登录");
        }
        String mobile = p.get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return envelope(1, "手机号格式不正确");
        }
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        JsonObject answer = envelope(0, "");
        answer.getAsJsonObject("result").addProperty("info", "验证码已发送");
        return answer;
    }

    private JsonObject bindMobile(HttpExchange exchange, Map<String, String> p) {
        User user = signedIn(p);
        if (user == null) {
            return envelope(2, "登录已失效，请重新登录");
        }
        String mobile = p.get("mobile");
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(p.get("smsCode"))) {
            return envelope(1, "验证码错误");
        }
        for (User other : byId.values()) {
            if (other != user && mobile.equals(other.mobile)) {
                return envelope(1, "该手机号已绑定其他账号");
            }
        }
        smsCodes.remove(mobile);
        user.mobile = mobile;
        return login(exchange, user, false);
    }

    /** The user whose id and token the request carries, null when they don't match. */
    private static User signedIn(Map<String, String> p) {
        User user = byId.get(p.get("userId"));
        return user != null && user.token.equals(p.get("token")) ? user : null;
    }

    private static JsonObject login(HttpExchange exchange, User user, boolean created) {
        JsonObject answer = envelope(0, "");
        JsonObject result = answer.getAsJsonObject("result");
        result.addProperty("userId", user.id);
        result.addProperty("userName", user.name);
        result.addProperty("userEmail", "");
        result.addProperty("userPwd", "");
        result.addProperty("mobile", user.mobile);
        result.addProperty("isCreate", created ? 1 : 0);
        result.addProperty("userType", user.mobile.length() > 0 ? 1 : 0);
        result.addProperty("changePwdCount", 0);
        result.addProperty("authorCode", UUID.randomUUID().toString().replace("-", ""));
        result.addProperty("authInfo", "{\"uid\":" + user.id + "}");
        result.addProperty("token", user.token);
        result.addProperty("connectTimeOut", 35);
        result.addProperty("heartBeat", 6);
        JsonObject tcpsrv = new JsonObject();
        tcpsrv.addProperty("ip", exchange.getLocalAddress().getAddress().getHostAddress());
        tcpsrv.addProperty("port", 8001);
        result.add("tcpsrv", tcpsrv);
        JsonObject logclient = new JsonObject();
        logclient.addProperty("loguploadurl", "http://collect.example/log/upload");
        logclient.addProperty("logreporturl", "http://report.service.example/log/report");
        result.add("logclient", logclient);
        return answer;
    }

    private static JsonObject envelope(int code, String info) {
        JsonObject answer = new JsonObject();
        answer.add("result", result(code, info));
        return answer;
    }

    /** The answer's result: its code (0 = success) and the text for the player. */
    static JsonObject result(int code, String info) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("info", info);
        return result;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
