/*
 * Stand-in for the CM account servers (api.game.example, game-center.example, game-sdk.example, sy.game.example, sy.service.example): login; the other calls of these hosts are
 * served by CmAccountStub and CmPayStub.
 * It keeps its state in memory and computes every answer from the request: accounts by uid with a
 * nickname, reached by device (guest), by account name, by phone, or by a token the partner app
 * holds; SMS codes are not sent, a test reads them with smsCode(mobile).
 */
package stand.in;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CmServerStub implements HttpHandler {
    /** device_id → password of every registered device. */
    public final Map<String, String> devices = new HashMap<String, String>();
    /** device_id → uid of the guest account registered for it. */
    public final Map<String, Long> deviceUids = new HashMap<String, Long>();
    /** access_token → uid of every token handed out. */
    public final Map<String, Long> tokens = new HashMap<String, Long>();
    /** uid → nickname of every account. */
    public final Map<Long, String> nicknames = new HashMap<Long, String>();
    /** account name → uid of every CM account. */
    public final Map<String, Long> accounts = new HashMap<String, Long>();
    /**
     * Account names whose password counts as wrong. The password comes RSA-encrypted with the
     * SDK's public key, whose private key the stand-in does not have, so it accepts any other.
     */
    public final Set<String> wrongPasswords = new HashSet<String>();
    /** mobile → uid of every account with a phone. */
    public final Map<String, Long> mobiles = new HashMap<String, Long>();
    /** mobile → the last code "sent" to it by SMS. */
    static final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    private final Random random = new Random();
    private long nextUid = 100001L;

    /** The code the last SMS to this number would carry. */
    public static String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = StubServers.params(exchange);
        // every SDK request carries the CP-Info header and is signed over its parameters
        if (exchange.getRequestHeaders().getFirst("CP-Info") == null || !CollectorStub.signed(params)) {
            StubServers.reply(exchange, 200, "{\"ret\":2,\"msg\":\"签名错误\"}");
            return;
        }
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
    synchronized boolean serve(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (path.equals("/1/api/device_register")) {
            StubServers.reply(exchange, 200, deviceRegister(params));
        } else if (path.equals("/1/api/verify")) {
            StubServers.reply(exchange, 200, verify(params));
        } else if (path.equals("/1/api/device_login")) {
            StubServers.reply(exchange, 200, deviceLogin(params));
        } else if (path.equals("/1/api/cm_login")) {
            StubServers.reply(exchange, 200, cmLogin(params));
        } else if (path.equals("/1/api/user_info")) {
            StubServers.reply(exchange, 200, userInfo(params));
        } else if (path.equals("/1/api/account_login")) {
            StubServers.reply(exchange, 200, accountLogin(params));
        } else if (path.equals("/1/api/sms") && host != null && host.startsWith("game-sdk.example")) {
            StubServers.reply(exchange, 200, sms(params));
        } else if (path.equals("/1/api/code_login")) {
            StubServers.reply(exchange, 200, codeLogin(params));
        } else {
            return false;
        }
        return true;
    }

    private String deviceRegister(Map<String, String> params) {
        String deviceId = params.get("device_id");
        if (devices.containsKey(deviceId)) {
            return "{\"ret\":24,\"msg\":\"设备已注册\"}";
        }
        devices.put(deviceId, params.get("pwd"));
        long uid = newUser(null);
        nicknames.put(uid, "游客" + uid);
        deviceUids.put(deviceId, uid);
        return tokenReply(uid);
    }

    /** The sign is md5hex(md5hex(HmacSHA256(key = device password, device_id))). */
    private String deviceLogin(Map<String, String> params) {
        String deviceId = params.get("device_id");
        String pwd = devices.get(deviceId);
        if (pwd == null || !md5Hex(md5Hex(hmacSha256(pwd, deviceId)).getBytes()).equals(params.get("sign"))) {
            return "{\"ret\":35,\"msg\":\"设备密码错误\"}";
        }
        return tokenReply(deviceUids.get(deviceId));
    }

    /** The partner app's token is one of this server's tokens; the answer is a new one. */
    private String cmLogin(Map<String, String> params) {
        Long uid = tokens.get(params.get("token"));
        if (uid == null) {
            return "{\"ret\":20,\"msg\":\"令牌无效\"}";
        }
        return "{\"ret\":1,\"data\":{\"access_token\":\"" + newToken(uid) + "\",\"expires_in\":\"7200\"}}";
    }

    private String userInfo(Map<String, String> params) {
        Long uid = tokens.get(params.get("access_token"));
        if (uid == null) {
            return "{\"ret\":20,\"msg\":\"令牌无效\"}";
        }
        int mobile = mobiles.containsValue(uid) ? 1 : 0;
        return "{\"ret\":1,\"data\":{\"nickname\":\"" + nicknames.get(uid) + "\",\"is_mobile\":" + mobile + "}}";
    }

    private String accountLogin(Map<String, String> params) {
        Long uid = accounts.get(params.get("name"));
        if (uid == null) {
            return "{\"ret\":35,\"msg\":\"用户不存在\"}";
        }
        if (params.get("pwd") == null || wrongPasswords.contains(params.get("name"))) {
            return "{\"ret\":37,\"msg\":\"密码错误\"}";
        }
        return tokenReply(uid);
    }

    private String sms(Map<String, String> params) {
        String mobile = params.get("mobile");
        if (mobile == null || mobile.isEmpty()) {
            return "{\"ret\":2,\"msg\":\"手机号为空\"}";
        }
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return "{\"ret\":1,\"msg\":\"已发送\"}";
    }

    /** A number's first login makes its account. */
    private String codeLogin(Map<String, String> params) {
        String mobile = params.get("name");
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(params.get("code"))) {
            return "{\"ret\":33,\"msg\":\"验证码错误\"}";
        }
        smsCodes.remove(mobile);
        Long uid = mobiles.get(mobile);
        if (uid == null) {
            uid = newUser("手机用户" + mobile.substring(mobile.length() - 4));
            mobiles.put(mobile, uid);
        }
        return tokenReply(uid);
    }

    private String verify(Map<String, String> params) {
        Long uid = tokens.get(params.get("access_token"));
        if (uid == null) {
            return "{\"ret\":20,\"msg\":\"令牌无效\"}";
        }
        String exchanged = "";
        if ("1".equals(params.get("exchange"))) {
            tokens.remove(params.get("access_token"));
            exchanged = ",\"access_token\":\"" + newToken(uid) + "\"";
        }
        return "{\"ret\":1,\"data\":{\"uid\":" + uid + exchanged + "}}";
    }

    private String tokenReply(long uid) {
        return "{\"ret\":1,\"data\":{\"access_token\":\"" + newToken(uid) + "\"}}";
    }

    /** A new account with this nickname; its uid. */
    public synchronized long newUser(String nickname) {
        long uid = nextUid++;
        nicknames.put(uid, nickname);
        return uid;
    }

    /** The uid of the account a token stands for, null for a token never issued or swapped. */
    public synchronized Long uid(String token) {
        return tokens.get(token);
    }

    public synchronized String newToken(long uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }

    private static byte[] hmacSha256(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(), "HmacSHA256"));
            return mac.doFinal(text.getBytes());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String md5Hex(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
