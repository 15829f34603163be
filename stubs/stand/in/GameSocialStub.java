/*
 * Stand-in for the game server's profile, friends, rank and report calls (reached through GameServerStub).
 * It keeps its state in memory and computes every answer from the request.
 * Every call names its player by the userId parameter (a number; none: "请先登录"); a player is known
 * once logged in on the game server, or from their first call on. Kept: profiles, uploaded avatars (served at open/v4/sdk/user/head/<userId>.jpg)
 * and life pictures, friends and friend requests, reported locations, invited contacts, complaints,
 * and rank scores, which the game's own server posts (a test plays it with putScore).
 * Answers are {"result":{"code":0,...}}, failures {"result":{"code":1,"info":...}}.
 */
package stand.in;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameSocialStub {
    private static final String SDK_PATH = "/open/v4/sdk/";
    private static final Map<String, Map<String, String>> profiles = new LinkedHashMap<String, Map<String, String>>();
    private static final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
    private static final Map<String, List<byte[]>> lifePics = new HashMap<String, List<byte[]>>();
    private static final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
    /** player -> who asked to be their friend */
    private static final Map<String, Set<String>> requests = new HashMap<String, Set<String>>();
    private static final Map<String, double[]> locations = new HashMap<String, double[]>();
    private static final Map<String, Set<String>> invited = new HashMap<String, Set<String>>();
    private static final List<String[]> complaints = new ArrayList<String[]>();
    /** gameId/type/tag -> userId -> score */
    private static final Map<String, Map<String, Integer>> scores = new HashMap<String, Map<String, Integer>>();

    /** The game's server posting a player's score on a board. */
    public static synchronized void putScore(String gameId, String type, String tagId, String userId, int score) {
        board(gameId + "/" + type + "/" + tagId).put(userId, score);
    }

    /** Answers the calls this part serves; false for any other path. */
    boolean serve(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        if (path.startsWith(SDK_PATH + "user/head/")) {
            byte[] image;
            synchronized (GameSocialStub.class) {
                image = avatars.get(path.substring((SDK_PATH + "user/head/").length()).replace(".jpg", ""));
            }
            send(exchange, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
            return true;
        }
        if (path.equals(SDK_PATH + "util/cs/page")) {
            send(exchange, 200, "text/html; charset=utf-8",
                    "<html><body><h3>客服中心</h3><p>请描述您遇到的问题</p></body></html>".getBytes("UTF-8"));
            return true;
        }
        String call = path.startsWith(SDK_PATH) ? path.substring(SDK_PATH.length()) : "";
        if (!Arrays.asList("user/setUserInfo", "user/getUserInfo", "user/setPreHead", "user/uploadHead",
                "user/uploadLifePic", "user/report", "user/lbs/report", "friend/add", "friend/delete",
                "friend/confirm", "friend/list", "friend/requestList", "friend/nearby", "friend/contact/list",
                "friend/contact/invite", "friend/invite", "rank/getRank", "util/cs/getCsUrl").contains(call)) {
            return false;
        }
        byte[] file = null;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            file = filePart(StubServers.body(exchange), type.substring(type.indexOf("boundary=") + 9));
        }
        String base = (exchange instanceof HttpsExchange ? "https://" : "http://")
                + exchange.getRequestHeaders().getFirst("Host") + SDK_PATH;
        String uid = params.get("userId");
        JsonObject result;
        synchronized (GameSocialStub.class) {
            if (uid == null || !uid.matches("\\d+")) {
                result = fail("请先登录");
            } else {
                profile(uid);
                result = answer(call, uid, params, file, base);
            }
        }
        JsonObject root = new JsonObject();
        root.add("result", result);
        StubServers.reply(exchange, 200, root.toString());
        return true;
    }

    private static JsonObject answer(String call, String uid, Map<String, String> p, byte[] file, String base) {
        Map<String, String> me = profiles.get(uid);
        String fid = p.get("fid");
        if (call.equals("user/setUserInfo")) {
            String sex = p.get("sex") == null || p.get("sex").isEmpty() ? "0" : p.get("sex");
            if (!sex.matches("\\d+(\\.0)?")) {
                return fail("性别无效");
            }
            for (String key : new String[]{"name", "truename", "address", "idcardno", "phonenumber", "purl", "sdk"}) {
                if (p.get(key) != null) {
                    me.put(key, p.get(key));
                }
            }
            me.put("sex", sex.replace(".0", ""));
            return me(uid);
        } else if (call.equals("user/getUserInfo")) {
            return me(uid);
        } else if (call.equals("user/setPreHead")) {
            if (p.get("purl") == null || !p.get("purl").startsWith("http")) {
                return fail("头像地址无效");
            }
            me.put("purl", p.get("purl"));
            return me(uid);
        } else if (call.equals("user/uploadHead") || call.equals("user/uploadLifePic")) {
            if (file == null || file.length == 0) {
                return fail("没有收到图片");
            }
            if (call.equals("user/uploadLifePic")) {
                list(lifePics, uid).add(file);
                return ok("上传成功");
            }
            avatars.put(uid, file);
            me.put("purl", base + "user/head/" + uid + ".jpg");
            return me(uid);
        } else if (call.equals("user/report")) {
            String other = p.get("reportUserId");
            JsonObject json = known(other) && !other.equals(uid) ? ok("举报成功") : fail("被举报的玩家不存在");
            if (json.get("code").getAsInt() == 0) {
                complaints.add(new String[]{uid, other, p.get("type")});
            }
            json.addProperty("reportuserid", other);
            return json;
        } else if (call.equals("user/lbs/report")) {
            try {
                locations.put(uid, new double[]{Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lng"))});
            } catch (RuntimeException e) {
                return fail("位置无效");
            }
            return ok("位置已上报");
        } else if (call.equals("friend/add")) {
            if (!known(fid) || fid.equals(uid)) {
                return fail("玩家不存在");
            }
            if (set(friends, uid).contains(fid)) {
                return fail("已经是好友");
            }
            set(requests, fid).add(uid);
            return ok("好友请求已发送");
        } else if (call.equals("friend/delete")) {
            if (!set(friends, uid).remove(fid)) {
                return fail("不是好友");
            }
            set(friends, fid).remove(uid);
            return ok("已删除");
        } else if (call.equals("friend/confirm")) {
            if (!set(requests, uid).remove(fid)) {
                return fail("没有这个好友请求");
            }
            if ("1".equals(p.get("isAgree"))) {
                set(friends, uid).add(fid);
                set(friends, fid).add(uid);
                set(requests, fid).remove(uid);
            }
            return ok("已处理");
        } else if (call.equals("friend/list") || call.equals("friend/requestList")) {
            JsonArray data = new JsonArray();
            for (String other : set(call.equals("friend/list") ? friends : requests, uid)) {
                data.add(user(other));
            }
            return withData(data);
        } else if (call.equals("friend/nearby")) {
            double[] here = locations.get(uid);
            if (here == null) {
                return fail("请先上报位置");
            }
            List<JsonObject> near = new ArrayList<JsonObject>();
            for (Map.Entry<String, double[]> e : locations.entrySet()) {
                if (!e.getKey().equals(uid)) {
                    JsonObject json = user(e.getKey());
                    json.addProperty("distance", Math.round(distance(here, e.getValue())));
                    near.add(json);
                }
            }
            near.sort((a, b) -> Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong()));
            JsonArray data = new JsonArray();
            for (JsonObject json : near) {
                data.add(json);
            }
            return withData(data);
        } else if (call.equals("friend/contact/list") || call.equals("friend/contact/invite")) {
            JsonArray data = new JsonArray();
            for (Object o : JsonParser.parseString(p.containsKey("contacts") ? p.get("contacts") : "[]").getAsJsonArray()) {
                JsonObject contact = (JsonObject) o;
                String phone = contact.get("phone").getAsString().replaceAll("\\D", "");
                String player = null;
                for (Map.Entry<String, Map<String, String>> e : profiles.entrySet()) {
                    if (!phone.isEmpty() && phone.equals(String.valueOf(e.getValue().get("phonenumber")).replaceAll("\\D", ""))) {
                        player = e.getKey();
                    }
                }
                if (call.equals("friend/contact/list") && player != null) {
                    JsonObject json = user(player);
                    json.add("contactName", contact.get("name"));
                    json.addProperty("isFriend", set(friends, uid).contains(player));
                    data.add(json);
                } else if (call.equals("friend/contact/invite") && player == null) {
                    set(invited, uid).add(phone);
                    data.add(contact);
                }
            }
            JsonObject json = withData(data);
            json.addProperty("sms", "我在玩捕鱼，快来一起玩吧！我的ID：" + uid);
            return json;
        } else if (call.equals("friend/invite")) {
            set(invited, uid);
            return ok("邀请已发送");
        } else if (call.equals("rank/getRank")) {
            if (p.get("gameId") == null || p.get("gameId").isEmpty() || p.get("tagIds") == null) {
                return fail("参数错误");
            }
            JsonObject data = new JsonObject();
            for (String tag : p.get("tagIds").split(",")) {
                List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(
                        board(p.get("gameId") + "/" + p.get("type") + "/" + tag).entrySet());
                entries.sort((a, b) -> b.getValue() - a.getValue());
                JsonArray list = new JsonArray();
                for (Map.Entry<String, Integer> e : entries) {
                    JsonObject json = user(e.getKey());
                    json.addProperty("rank", list.size() + 1);
                    json.addProperty("score", e.getValue());
                    list.add(json);
                }
                data.add(tag, list);
            }
            JsonObject json = ok("");
            json.add("data", data);
            return json;
        } else {
            JsonObject json = ok("");
            json.addProperty("url", base + "util/cs/page?userId=" + uid);
            return json;
        }
    }

    private static boolean known(String uid) {
        return profiles.containsKey(uid) || GameServerStub.user(uid) != null;
    }

    private static Map<String, String> profile(String uid) {
        Map<String, String> me = profiles.get(uid);
        if (me == null) {
            me = new HashMap<String, String>();
            me.put("name", "玩家" + uid);
            me.put("sex", "0");
            profiles.put(uid, me);
        }
        return me;
    }

    /** The profile as the answer of a profile call. */
    private static JsonObject me(String uid) {
        JsonObject json = user(uid);
        json.addProperty("code", 0);
        return json;
    }

    private static JsonObject user(String uid) {
        Map<String, String> me = profile(uid);
        JsonObject json = new JsonObject();
        json.addProperty("userId", Long.parseLong(uid));
        json.addProperty("name", me.get("name"));
        json.addProperty("purl", me.containsKey("purl") ? me.get("purl") : "");
        json.addProperty("sex", Integer.parseInt(me.get("sex")));
        json.addProperty("phonenumber", me.containsKey("phonenumber") ? me.get("phonenumber") : "");
        return json;
    }

    private static JsonObject withData(JsonArray data) {
        JsonObject json = ok("");
        json.add("data", data);
        return json;
    }

    private static JsonObject ok(String info) {
        return GameServerStub.result(0, info);
    }

    private static JsonObject fail(String info) {
        return GameServerStub.result(1, info);
    }

    private static Set<String> set(Map<String, Set<String>> map, String uid) {
        Set<String> set = map.get(uid);
        if (set == null) {
            set = new LinkedHashSet<String>();
            map.put(uid, set);
        }
        return set;
    }

    private static List<byte[]> list(Map<String, List<byte[]>> map, String uid) {
        if (!map.containsKey(uid)) {
            map.put(uid, new ArrayList<byte[]>());
        }
        return map.get(uid);
    }

    private static Map<String, Integer> board(String key) {
        if (!scores.containsKey(key)) {
            scores.put(key, new HashMap<String, Integer>());
        }
        return scores.get(key);
    }

    /** Metres between two {lat, lng} points. */
    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The first part's content of a multipart body. */
    private static byte[] filePart(byte[] body, String boundary) throws IOException {
        String text = new String(body, "ISO-8859-1");
        int start = text.indexOf("\r\n\r\n");
        int end = text.indexOf("\r\n--" + boundary, start);
        return start < 0 || end < 0 ? null : Arrays.copyOfRange(body, start + 4, end);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
