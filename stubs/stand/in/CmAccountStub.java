/*
 * Stand-in for the CM account server's register, customer service, password and bind-phone calls (reached through CmServerStub).
 * It keeps its state in memory and computes every answer from the request.
 */
package stand.in;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.Random;

public class CmAccountStub {
    /** The customer-service text the forgot-password page shows. */
    public static String customerService = "请联系客服QQ：800000000，工作时间 9:00-18:00";
    private final Random random = new Random();

    /** Answers the calls this part serves; false for any other path. */
    boolean serve(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        CmServerStub cm = StubServers.cm;
        synchronized (cm) {
            if (path.equals("/1/api/cheetah_register")) {
                StubServers.reply(exchange, 200, register(cm, params));
            } else if (path.equals("/1/api/customer_service")) {
                StubServers.reply(exchange, 200, "{\"ret\":1,\"data\":{\"content\":\"" + customerService + "\"}}");
            } else if (path.equals("/1/api/up_pwd")) {
                StubServers.reply(exchange, 200, updatePassword(cm, params));
            } else if (path.equals("/1/api/sms") && "1".equals(params.get("type"))) {
                StubServers.reply(exchange, 200, bindSms(cm, params));
            } else if (path.equals("/1/api/bind_mobile")) {
                StubServers.reply(exchange, 200, bindMobile(cm, params));
            } else {
                return false;
            }
        }
        return true;
    }

    /** A new name makes an account (nickname = name) and logs it in. */
    private String register(CmServerStub cm, Map<String, String> params) {
        String name = params.get("name");
        if (cm.accounts.containsKey(name)) {
            return "{\"ret\":34,\"msg\":\"用户名已存在\"}";
        }
        long uid = cm.newUser(name);
        cm.accounts.put(name, uid);
        return "{\"ret\":1,\"data\":{\"access_token\":\"" + cm.newToken(uid) + "\"}}";
    }

    /** The current password counts as wrong for the names in wrongPasswords (it cannot be decrypted). */
    private String updatePassword(CmServerStub cm, Map<String, String> params) {
        Long uid = cm.tokens.get(params.get("access_token"));
        if (uid == null) {
            return "{\"ret\":20,\"msg\":\"令牌无效\"}";
        }
        for (Map.Entry<String, Long> account : cm.accounts.entrySet()) {
            if (account.getValue().equals(uid) && cm.wrongPasswords.contains(account.getKey())) {
                return "{\"ret\":37,\"msg\":\"原密码错误\"}";
            }
        }
        return "{\"ret\":1,\"msg\":\"修改成功\"}";
    }

    private String bindSms(CmServerStub cm, Map<String, String> params) {
        String mobile = params.get("mobile");
        Long uid = cm.tokens.get(params.get("access_token"));
        if (uid == null) {
            return "{\"ret\":20,\"msg\":\"令牌无效\"}";
        }
        if (mobile == null || mobile.isEmpty()) {
            return "{\"ret\":2,\"msg\":\"手机号为空\"}";
        }
        if (cm.mobiles.containsKey(mobile) && !cm.mobiles.get(mobile).equals(uid)) {
            return "{\"ret\":39,\"msg\":\"手机号已绑定\"}";
        }
        CmServerStub.smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return "{\"ret\":1,\"msg\":\"已发送\"}";
    }

    private String bindMobile(CmServerStub cm, Map<String, String> params) {
        String mobile = params.get("mobile");
        Long uid = cm.tokens.get(params.get("access_token"));
        if (uid == null) {
            return "{\"ret\":20,\"msg\":\"令牌无效\"}";
        }
        if (cm.mobiles.containsKey(mobile) && !cm.mobiles.get(mobile).equals(uid)) {
            return "{\"ret\":39,\"msg\":\"手机号已绑定\"}";
        }
        String code = CmServerStub.smsCodes.get(mobile);
        if (code == null || !code.equals(params.get("code"))) {
            return "{\"ret\":33,\"msg\":\"验证码错误\"}";
        }
        CmServerStub.smsCodes.remove(mobile);
        cm.mobiles.put(mobile, uid);
        return "{\"ret\":1,\"msg\":\"绑定成功\"}";
    }
}
