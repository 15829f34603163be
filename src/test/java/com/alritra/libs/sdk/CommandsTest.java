package com.alritra.libs.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritra.framework.util.SystemInfo;
import com.alritra.gamecenter.android.thirdSDK.SDKLogin;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.activity.ForumActivity;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraPreLoginAct;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.main.Game;
import com.alritra.main.FrameworkHelper;
import com.alritra.main.GameActivity;
import com.cmcm.game.core.internal.Sdk;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stand.in.GamePayStub;
import stand.in.GameServerStub;
import stand.in.GameSocialStub;
import stand.in.ShadowFrameworkHelper;
import stand.in.StubServers;

/** The script commands from callSDKFunction to the replies the game receives. */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {
    /** Players of this run: the stand-in servers keep their users for the whole JVM. */
    private static final String RUN = Long.toString(System.nanoTime());
    /**
     * Static, so every login SDK registered here reads the player set by the running test.
     */
    private static String sns;
    private GameActivity act;
    /**
     * Index of the first reply not taken yet. next() and rest() move it forward.
     */
    private int seen;

    @Before
    public void setUp() throws Exception {
        Game.prepare();
        act = Robolectric.buildActivity(GameActivity.class).setup().get();
        send("{'cmd':'initSdk','loginUrl':'https://open.sdkserver.example/','isLightMode':'false'}");
        // Reset after initSdk so its replies are not counted and seen can start at 0.
        ShadowFrameworkHelper.reset();
        // a login SDK as LoginManagerTest's: logs in the player named by sns; switching goes back
        // to the SDK's login entry
        LoginSDKs.get().regist("test", new SDKLogin() {
            @Override public void login(LoginEventData.Login login) { SDKSnsLogin.getIns().snsLogin(sns); }
            @Override public void switchLogin(LoginEventData.Login login) { LoginManager.getInstance().switchAlritra(); }
        });
    }

    @After
    public void tearDown() throws Exception {
        // the bridge's login listener (kept for login_out_ret) would answer later test classes'
        // logins, and Robolectric does not run the shadow's @Resetter: leave neither behind, nor
        // the game's push observer
        Game.clearLoginListeners();
        ShadowFrameworkHelper.reset();
        TYPushManager.getInstance().setObserver(null);
    }

    private static void send(String json) {
        // Tests write JSON with single quotes to avoid escaping, which means a payload can never
        // contain a literal single quote.
        FrameworkHelper.callSDKFunction(json.replace('\'', '"'));
    }

    /** The next reply the game receives. */
    private JSONObject next() throws Exception {
        Sdk.await(() -> ShadowFrameworkHelper.firstArgs("onSDKCallJSFunction").size() > seen);
        return new JSONObject(ShadowFrameworkHelper.firstArgs("onSDKCallJSFunction").get(seen++).toString());
    }

    private JSONObject next(String cmd) throws Exception {
        JSONObject reply = next();
        // On a mismatch the message shows the whole reply.
        assertEquals(reply.toString(), cmd, reply.getString("cmd"));
        return reply;
    }

    /** The commands of the replies not taken yet, once the main looper has run what is queued. */
    private List<String> rest() throws Exception {
        // Run what is queued so that replies posted to the main looper are counted.
        ShadowLooper.idleMainLooper();
        List<Object> all = ShadowFrameworkHelper.firstArgs("onSDKCallJSFunction");
        List<String> cmds = new ArrayList<String>();
        for (; seen < all.size(); seen++) {
            cmds.add(new JSONObject(all.get(seen).toString()).getString("cmd"));
        }
        return cmds;
    }

    /** Logs the player in through loginByType; their uid. */
    private String login(String player) throws Exception {
        sns = sns(player);
        send("{'cmd':'loginByType','loginType':'test'}");
        return String.valueOf(next("login_success_ret").getInt("userId"));
    }

    /** The SNS id of the player's own CM account (made at its first use): a new CM token of it. */
    private static String sns(String player) {
        synchronized (StubServers.cm) {
            // Synchronized because the account map and token issuing are shared with the servers'
            // threads. computeIfAbsent reuses the account, so the same player name logs in as the
            // same uid within a run.
            return "liebao:" + StubServers.cm.newToken(StubServers.cm.accounts.computeIfAbsent(player + RUN, StubServers.cm::newUser));
        }
    }

    private Activity startedPage() throws Exception {
        Sdk.await(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent intent = shadowOf(act).getNextStartedActivity();
        // setup() takes the started page through to resumed, so its views can be found.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }


    // the game's ids from the game config, the server from loginUrl, light mode on "true"
    @Test
    public void initSdkInLightMode() throws Exception {
        // "/v2" is stored with a trailing slash appended, as the assert below shows.
        send("{'cmd':'initSdk','loginUrl':'https://open.sdkserver.example/v2','isLightMode':'true'}");
        assertTrue(SDKWrapper.getInstance().isLightMode());
        // Turn light mode back off so the later tests do not run in it.
        SDKWrapper.getInstance().setLightMode(false);
        assertEquals("https://open.sdkserver.example/v2/", SDKWrapper.getInstance().getServer());
        assertEquals(SystemInfo.getInstance().getGameConfigJson().getString("gameId"), SDKWrapper.getInstance().getAppId());
        assertEquals(act, SDKWrapper.getInstance().getAct());
    }

    // the login entry: back → login_cancel_ret; the picked type → login_success_ret
    @Test
    public void loginEntryCancelledThenPicked() throws Exception {
        send("{'cmd':'login'}");
        startedPage().onBackPressed();
        next("login_cancel_ret");
        sns = sns("entry");
        send("{'cmd':'login'}");
        Sdk.find(startedPage(), "test").performClick();
        JSONObject ok = next("login_success_ret");
        assertEquals(String.valueOf(ok.getInt("userId")), SDKWrapper.getInstance().getUid());
        // Port and report URL come from the login reply. isCreate is 1 on the account's first
        // login and 0 afterwards (see 372).
        assertEquals(8001, ok.getInt("port"));
        assertEquals("http://report.service.example/log/report", ok.getString("logreporturl"));
        assertEquals(1, ok.getInt("isCreate"));
    }

    // a login type no SDK registered → login_failed_ret
    @Test
    public void loginByUnknownTypeFails() throws Exception {
        send("{'cmd':'loginByType','loginType':'nope'}");
        JSONObject failed = next("login_failed_ret");
        assertEquals(1, failed.getInt("errorCode"));
        assertEquals("拉起三方授权失败，登录方式不合法", failed.getString("errorInfo"));
    }

    // the local accounts (cancel, then pick one); the game's login types, and without a server
    @Test
    public void localAccountAndGameLoginType() throws Exception {
        String uid = login("local");
        send("{'cmd':'showLocalAccount'}");
        // Cancelling the account list answers only login_cancel_ret.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        assertEquals(Arrays.asList("login_cancel_ret"), rest());
        send("{'cmd':'showLocalAccount'}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
        // Local accounts are listed as "玩家" followed by the uid.
        shadowOf(dialog).clickOnItem(items.indexOf("玩家" + uid));
        JSONObject again = next("login_success_ret");
        assertEquals(uid, String.valueOf(again.getInt("userId")));
        assertEquals(0, again.getInt("isCreate"));
        assertEquals(Arrays.asList(), rest());

        send("{'cmd':'getGameLoginType'}");
        JSONObject config = next("get_game_login_type_success_ret").getJSONObject("config");
        assertEquals(SDKWrapper.getInstance().getAppId(), config.getString("appId"));
        // An unreachable server, so the next getGameLoginType fails.
        send("{'cmd':'initSdk','loginUrl':'http://localhost:1/','isLightMode':'false'}");
        send("{'cmd':'getGameLoginType'}");
        assertTrue(next("get_game_login_type_failed_ret").has("errorinfo"));
    }

    // login, loginByType and showLocalAccount in a row: one bridge listener, each result answered once
    @Test
    public void eachLoginCommandAnsweredOnce() throws Exception {
        sns = sns("once");
        send("{'cmd':'login'}");
        Sdk.find(startedPage(), "test").performClick();
        String uid = String.valueOf(next("login_success_ret").getInt("userId"));
        // Logging the same player in again through loginByType gives the same uid.
        assertEquals(uid, login("once"));
        send("{'cmd':'showLocalAccount'}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf("玩家" + uid));
        next("login_success_ret");
        send("{'cmd':'logoutAccount'}");
        // Three login commands ran, yet the logout answers just once: only one bridge listener is
        // kept.
        assertEquals(Arrays.asList("login_out_ret"), rest());
    }

    // logout → login_out_ret; bind phone (not logged in, then with an SMS code); switch account.
    // The last command's listener alone hears a result, and a logout after a bind or a switch answers.
    @Test
    public void logoutBindMobileAndSwitchAccount() throws Exception {
        login("bind");
        send("{'cmd':'logoutAccount'}");
        assertEquals(Arrays.asList("login_out_ret"), rest());
        // Logout clears the uid to an empty string.
        assertEquals("", SDKWrapper.getInstance().getUid());
        send("{'cmd':'bindMobile'}");
        assertEquals("请先登录再绑定手机", next("upgrade_account_failed_ret").getString("errorInfo"));

        String uid = login("bind");
        send("{'cmd':'bindMobile'}");
        Activity page = startedPage();
        // "138" followed by the uid padded to 8 digits, e.g. uid 1234 gives 13800001234. Each uid
        // therefore has its own number.
        String mobile = String.format("138%08d", Integer.parseInt(uid));
        ((TextView) Sdk.find(page, "请输入手机号")).setText(mobile);
        Sdk.find(page, "获取验证码").performClick();
        // The SMS code is sent asynchronously. Wait until the server has recorded it.
        Sdk.await(() -> GameServerStub.smsCode(mobile) != null);
        ((TextView) Sdk.find(page, "请输入验证码")).setText(GameServerStub.smsCode(mobile));
        Sdk.find(page, "绑定手机").performClick();
        next("upgrade_account_success_ret");
        send("{'cmd':'logoutAccount'}");
        assertEquals(Arrays.asList("login_out_ret"), rest());

        send("{'cmd':'upgradeAccount'}");
        startedPage().onBackPressed();
        // Going back from the upgrade entry answers only upgrade_account_cancel_ret.
        assertEquals(Arrays.asList("upgrade_account_cancel_ret"), rest());
        sns = sns("other");
        send("{'cmd':'upgradeAccount'}");
        Sdk.find(startedPage(), "test").performClick();
        next("upgrade_account_success_ret");
        // The upgrade switched to the "other" player's account.
        assertNotEquals(uid, SDKWrapper.getInstance().getUid());
        // No earlier command's listener answered this result again.
        assertEquals(Arrays.asList(), rest());
        send("{'cmd':'logoutAccount'}");
        assertEquals(Arrays.asList("login_out_ret"), rest());
    }

    // a local account picked after another SDK's login switches through the SDK it logged in with
    @Test
    public void switchAfterPickingALocalAccount() throws Exception {
        String uid = login("picked");
        // Unlike "test", this SDK's switchLogin logs in directly and starts no page.
        LoginSDKs.get().regist("direct", new SDKLogin() {
            @Override public void login(LoginEventData.Login login) { SDKSnsLogin.getIns().snsLogin(sns); }
            @Override public void switchLogin(LoginEventData.Login login) { SDKSnsLogin.getIns().snsLogin(sns); }
        });
        sns = sns("direct");
        send("{'cmd':'loginByType','loginType':'direct'}");
        next("login_success_ret");
        send("{'cmd':'showLocalAccount'}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf("玩家" + uid));
        next("login_success_ret");
        send("{'cmd':'upgradeAccount'}");
        // The switch goes through "test", the SDK the picked account logged in with, not through
        // "direct", the last one used.
        assertTrue(startedPage() instanceof AlriTraPreLoginAct);
    }

    // profile, preset head (and an address that is no URL), life picture; not logged in
    @Test
    public void profileCommands() throws Exception {
        login("profile");
        send("{'cmd':'setUserInfo','sex':'1','name':'鱼王','address':'北京','trueName':'张三','phoneNumber':'','idCardNo':'','sdk':'alritra'}");
        JSONObject info = next("set_user_info_success_ret");
        assertEquals(1, info.getInt("sex"));
        assertEquals("alritra", info.getString("sdk"));
        // A non-numeric sex is refused.
        send("{'cmd':'setUserInfo','sex':'男','name':'鱼王','address':'','trueName':'','phoneNumber':'','idCardNo':'','sdk':'alritra'}");
        assertEquals("性别无效", next("set_user_info_failed_ret").getString("errorInfo"));
        send("{'cmd':'getUserInfo'}");
        assertEquals("鱼王", next("get_platform_user_success_ret").getString("name"));
        send("{'cmd':'setPreHead','url':'http://head.example/2.png'}");
        assertEquals("http://head.example/2.png", next("set_pre_head_success_ret").getString("purl"));
        // An address with no scheme is refused as a head URL.
        send("{'cmd':'setPreHead','url':'head.png'}");
        assertEquals("头像地址无效", next("set_pre_head_failed_ret").getString("errorInfo"));

        send("{'cmd':'postLifePic'}");
        Intent pick = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File pic = File.createTempFile("life", ".jpg");
        // The first two bytes are the JPEG start marker. The rest is filler.
        Files.write(pic.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        Uri uri = Uri.parse("content://pictures.example/7");
        // The cursor has a single row and gives the file's path for any column.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return pic.getPath(); }
            @Override public void close() { }
        });
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        next("post_life_pic_success_ret");
        send("{'cmd':'postLifePic'}");
        // a picture whose provider answers no cursor is not posted, and the game goes on
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures.example/8")));

        send("{'cmd':'logoutAccount'}");
        // Only login_out_ret comes next, so the picture at /8, which has no cursor, got no reply.
        next("login_out_ret");
        send("{'cmd':'getUserInfo'}");
        assertEquals("请先登录", next("get_platform_user_failed_ret").getString("errorInfo"));
    }

    // two players: request, verify, list, delete friends; rank (numbers sent as "N"); players
    // near by after reportLBS; contacts and invitations
    @Test
    public void friendCommands() throws Exception {
        String b = login("friendB");
        send("{'cmd':'getNearbyPlayer'}");
        assertEquals("请先上报位置", next("get_nearby_player_failed_ret").getString("errorInfo"));
        // B reports latitude 39.95 and A later 39.9, about 0.05° (≈5.5 km) apart at the same
        // longitude.
        reportLocation(39.95);
        String c = login("friendC");
        String a = login("friendA");
        send("{'cmd':'addFriend','friendId':" + b + "}");
        next("add_friend_success_ret");
        send("{'cmd':'addFriend','friendId':" + c + "}");
        next("add_friend_success_ret");
        // No player has this id.
        send("{'cmd':'addFriend','friendId':99999999}");
        assertEquals("玩家不存在", next("add_friend_failed_ret").getString("errorInfo"));
        // The score is filed under game 9, type day, tag 3. The rank data is keyed by the tag,
        // "3".
        GameSocialStub.putScore("9", "day", "3", a, 99);
        send("{'cmd':'getRank','gameId':9,'type':'day','tagIds':3}");
        JSONObject data = next("get_rank_list_success_ret").getJSONObject("data");
        assertEquals(a, String.valueOf(data.getJSONArray("3").getJSONObject(0).getInt("userId")));
        reportLocation(39.9);
        String near = "";
        // Requests repeat, up to 50 times, until B shows up among the nearby players.
        for (int i = 0; i < 50 && !near.contains("\"userId\":" + b); i++) {
            send("{'cmd':'getNearbyPlayer'}");
            near = next().toString();
        }
        assertTrue(near, near.startsWith("{\"cmd\":\"get_nearby_player_success_ret\"") && near.contains("\"userId\":" + b));
        contacts();
        send("{'cmd':'postFriendContact'}");
        assertTrue(next("get_contact_list_success_ret").getString("sms").contains(a));
        // The cursor is used up after its single row, so a fresh one is set before each contact
        // command.
        contacts();
        send("{'cmd':'inviteFriendContact'}");
        send("{'cmd':'inviteFriend'}");
        assertEquals("13900000777", next("get_contact_list_success_ret").getJSONArray("data").getJSONObject(0).getString("phone"));

        login("friendB");
        send("{'cmd':'getReqFriendList'}");
        assertEquals(a, String.valueOf(next("get_friend_req_list_success_ret").getJSONArray("data").getJSONObject(0).getInt("userId")));
        send("{'cmd':'sendFriendReqVerify','friendId':" + a + ",'isAgree':1}");
        next("send_friend_request_verify_success_ret");
        send("{'cmd':'getFriendList'}");
        assertEquals(a, String.valueOf(next("get_friend_list_success_ret").getJSONArray("data").getJSONObject(0).getInt("userId")));
        // The friend id is quoted here and unquoted at 506, and both forms are accepted.
        send("{'cmd':'deleteFriend','friendId':'" + a + "'}");
        next("delete_friend_success_ret");
        send("{'cmd':'deleteFriend','friendId':'" + a + "'}");
        assertEquals("不是好友", next("delete_friend_failed_ret").getString("errorInfo"));
    }

    private static void reportLocation(double latitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(116.4);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        send("{'cmd':'reportLBS'}");
    }

    private static void contacts() {
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new BaseCursor() {
            int i = -1;
            // Exactly one row. Column 0 holds the name and every other column the phone.
            @Override public boolean moveToNext() { return ++i < 1; }
            @Override public String getString(int column) { return column == 0 ? "乙" : "13900000777"; }
            @Override public void close() { }
        });
    }

    // the forum page and the customer-service page answer show_bbs_cancel_ret on leaving
    @Test
    public void forumAndCustomerService() throws Exception {
        String uid = login("bbs");
        send("{'cmd':'showForum','url':'https://bbs.example/forum?fid=3'}");
        leavePage("https://bbs.example/forum?fid=3");
        next("show_bbs_cancel_ret");
        send("{'cmd':'showCustomerService'}");
        leavePage("util/cs/page?userId=" + uid);
        next("show_bbs_cancel_ret");
    }

    private void leavePage(String url) throws Exception {
        Sdk.await(() -> shadowOf(act).peekNextStartedActivity() != null);
        ActivityController<ForumActivity> page = Robolectric.buildActivity(ForumActivity.class, shadowOf(act).getNextStartedActivity()).setup();
        // Layout relied on: the root's child 0 is a bar whose child 0 is clicked to leave, and
        // child 1 is the WebView.
        ViewGroup root = (ViewGroup) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl().contains(url));
        ((ViewGroup) root.getChildAt(0)).getChildAt(0).performClick();
        // Destroy the page so it does not stay alive into later steps.
        page.pause().stop().destroy();
    }

    // the float window shown and hidden; the home key hides it only while its receiver is registered
    @Test
    public void floatWindowAndHomeKey() {
        ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
        send("{'cmd':'openFloatWnd'}");
        // The float window is the last view added to the decor.
        TextView win = (TextView) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("助手", win.getText().toString());
        assertEquals(View.VISIBLE, win.getVisibility());
        send("{'cmd':'hideFloatWnd'}");
        assertEquals(View.GONE, win.getVisibility());
        send("{'cmd':'openFloatWnd'}");
        send("{'cmd':'registerHomeKeyReceiver'}");
        // First pass, receiver registered: the home key hides the window. Then it is unregistered
        // and the window reopened. Second pass: the home key leaves it visible.
        for (int visible : new int[]{View.GONE, View.VISIBLE}) {
            act.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            ShadowLooper.idleMainLooper();
            assertEquals(visible, win.getVisibility());
            send("{'cmd':'unregisterHomeKeyReceiver'}");
            send("{'cmd':'openFloatWnd'}");
        }
    }

    // diamonds consumed (enough, then too few); charges with no pay SDK, and for another user;
    // both with no network
    @Test
    public void purchases() throws Exception {
        // with no pay SDK registered (the registry outlives each test: it is put back after)
        Field field = PaySDKs.class.getDeclaredField("sdks");
        // The map is emptied by reflection and restored in finally, even when an assert fails.
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<Object, Object> sdks = (Map<Object, Object>) field.get(PaySDKs.get());
        Map<Object, Object> kept = new java.util.HashMap<Object, Object>(sdks);
        sdks.clear();
        try {
            String uid = login("pay");
            // 20 diamonds. Two items consume 12, leaving 8. The repeat needs 12, so it fails.
            GamePayStub.setDiamonds(uid, 20);
            String item = ",'prodId':'p1','prodName':'宝箱','prodCount':'2','prodOrderId':'o1'}";
            send("{'cmd':'consumeDiamond','userId':" + uid + item);
            JSONObject consumed = next("consume_diamond_success_ret");
            assertEquals(8, consumed.getInt("leftCoin"));
            assertEquals(12, consumed.getInt("consumeCoin"));
            assertEquals("o1", consumed.getString("appInfo"));
            send("{'cmd':'consumeDiamond','userId':" + uid + item);
            next("consume_diamond_failed_ret");

            String diamond = ",'diamondId':'d1','diamondName':'钻石','diamondCount':'1','prodOrderId':'o2'}";
            // userId 0 is not refused as another user's: it reaches payment and fails for want of
            // a pay SDK. userId 1 is refused as another user's.
            send("{'cmd':'payDiamond','userId':0" + diamond);
            assertEquals("没有可用的支付方式", next("pay_diamond_failed_ret").getString("info"));
            send("{'cmd':'payDiamond','userId':" + uid + diamond);
            next("pay_diamond_failed_ret");
            send("{'cmd':'payDiamond','userId':1" + diamond);
            next("consume_userid_error_ret");
            send("{'cmd':'buyCoinDirect','userId':" + uid + item);
            next("buy_coin_direct_failed_ret");
            send("{'cmd':'getProductlist'}");
            // getProductlist gives no reply ahead of this command's, or the next() below would
            // fail.
            send("{'cmd':'buyDanjiProduct'" + item);
            assertTrue(next("buy_danji_product_failed_ret").getString("prodId").contains("没有可用的支付方式"));
            send("{'cmd':'buy'" + item);
            next("buy_failed_ret");
            // with no network the SDK answers with no result message: the script still hears it
            shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            send("{'cmd':'consumeDiamond','userId':" + uid + item);
            send("{'cmd':'payDiamond','userId':" + uid + diamond);
            // Both commands answer pay_process_timeout and nothing else.
            assertEquals(Arrays.asList("pay_process_timeout", "pay_process_timeout"), rest());
        } finally {
            sdks.putAll(kept);
        }
    }

    // no SDK of this game has an extension
    @Test
    public void thirdExtendFails() throws Exception {
        send("{'cmd':'thirdExtend','param':{'action':'x'},'sdk':'liebao'}");
        JSONObject failed = next("third_extend_failed_ret");
        assertEquals("{\"action\":\"x\"}", failed.getString("action"));
        assertEquals("没有支持该扩展的SDK", failed.getString("result"));
    }

    // click and timer events reach the analytics; an event without a name is dropped
    @Test
    public void statsRecorded() {
        // The records are kept across tests, so only those added after this point are checked.
        int before = MobclickAgent.records.size();
        send("{'cmd':'clickStat','events':[{'event':'fish_click','param':'boss'},{'event':'','param':'x'}]}");
        send("{'cmd':'timerStat','timers':[{'event':'room','param':'p','duration':2.9}]}");
        List<String> added = new ArrayList<String>(MobclickAgent.records.subList(before, MobclickAgent.records.size()));
        assertEquals(2, added.size());
        assertEquals("event fish_click boss", added.get(0));
        // Duration 2.9 is recorded as 2. The middle part of the record is not fixed, so only its
        // ends are checked.
        assertTrue(added.get(1), added.get(1).startsWith("value room ") && added.get(1).endsWith(" 2"));
    }

    // the instant log to the script's url; a complaint (about a known player, then an unknown
    // one); the user action, which reports nothing
    @Test
    public void reports() throws Exception {
        sns = sns("accused");
        send("{'cmd':'loginByType','loginType':'test'}");
        JSONObject accused = next("login_success_ret");
        String other = String.valueOf(accused.getInt("userId"));
        send("{'cmd':'report_client_instant_log','url':'" + accused.getString("logreporturl") + "','clientId':'c','userId':"
                + other + ",'gameId':6,'uuid':'u','time':'t','eventName':'enter_room','param1':3}");
        // Copy the list before streaming because the server's thread appends to it.
        Sdk.await(() -> new ArrayList<Map<String, String>>(StubServers.collector.logs).stream().anyMatch(log ->
                other.equals(log.get("userid")) && "enter_room".equals(log.get("eventid")) && "3".equals(log.get("param1"))));

        login("complainer");
        // report_user_aciton answers nothing, so the next reply is the complaint's.
        send("{'cmd':'report_user_aciton','gameId':'6','sceneID':'1'}");
        send("{'cmd':'complain_the_other_user','userId':'" + other + "','type':'1'}");
        JSONObject done = next("complain_the_other_user_succ");
        assertEquals(other, done.getString("reportUserId"));
        send("{'cmd':'complain_the_other_user','userId':'99999999','type':'1'}");
        assertEquals("被举报的玩家不存在", next("complain_the_other_user_fail").getString("info"));
    }

    // another app opened and asked for (installed and not); the splash hidden
    @Test
    public void otherAppsAndSplash() throws Exception {
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.partner.app";
        shadowOf(act.getPackageManager()).installPackage(partner);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = partner.packageName;
        launcher.activityInfo.name = "com.partner.app.Main";
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(partner.packageName), launcher);
        send("{'cmd':'open_third_app','packageName':'com.absent.app','scheme':'','appCode':3}");
        // A package that is not installed starts nothing.
        assertNull(shadowOf(act).getNextStartedActivity());
        send("{'cmd':'open_third_app','packageName':'com.partner.app','scheme':'','appCode':3}");
        assertEquals("com.partner.app", shadowOf(act).getNextStartedActivity().getComponent().getPackageName());
        send("{'cmd':'third_app_install_or_not','packageName':'com.partner.app','scheme':'p://','appCode':3}");
        JSONObject installed = next("third_app_install_ret");
        assertTrue(installed.getBoolean("installed"));
        assertEquals(3, installed.getInt("appCode"));
        send("{'cmd':'third_app_install_or_not','packageName':'com.absent.app','scheme':'','appCode':4}");
        assertFalse(next("third_app_install_ret").getBoolean("installed"));

        // The splash is the first ImageView found in the decor.
        ImageView splash = splash(act.getWindow().getDecorView());
        assertEquals(View.VISIBLE, splash.getVisibility());
        send("{'cmd':'hideSplashView'}");
        // Hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, splash.getVisibility());
    }

    /**
     * Depth-first search. Returns null when the tree has no ImageView.
     */
    private static ImageView splash(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = splash(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
