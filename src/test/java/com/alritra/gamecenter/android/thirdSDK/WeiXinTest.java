/*
 * Exercises the game's WeChat login, share, pay and profile commands under Robolectric, with the
 * test acting as the WeChat app. Each test sends a JSON command through
 * FrameworkHelper.callSDKFunction and reads what the game handed to WeChat from
 * WXAPIFactory.lastReq. It then answers by starting the matching entry activity with a response
 * bundle. Replies to the script are found among the recorded onSDKCallJSFunction calls by their
 * cmd prefix, and the record is reset after each read so a later reply is never matched against an
 * earlier one. setUp runs the application hooks and the game activity before initSdk, then empties
 * lastReq.
 */
package com.alritra.gamecenter.android.thirdSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alritra.fish.liebao.wxapi.WXEntryActivity;
import com.alritra.fish.liebao.wxapi.WXPayEntryActivity;
import com.alritra.gamecenter.android.third.CWeiXin;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.main.Game;
import com.alritra.main.AppContext;
import com.alritra.main.FrameworkHelper;
import com.alritra.main.GameActivity;
import com.cmcm.game.core.internal.Sdk;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stand.in.GamePayStub;
import stand.in.ShadowFrameworkHelper;
import stand.in.WeixinApiStub;

/** The game's WeChat commands, with the test playing the WeChat app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeiXinTest.WeChatOnPhone.class)
public class WeiXinTest {
    /** The game on a phone where WeChat is installed. */
    public static class WeChatOnPhone extends AppContext {
        /**
         * Installing the WeChat package before super.onCreate means the phone already lists it
         * when the application's own creation runs; loginFailsWithoutWeChat overrides this class
         * with plain AppContext to get a phone without it.
         */
        @Override
        public void onCreate() {
            PackageInfo wx = new PackageInfo();
            wx.packageName = "com.tencent.mm";
            shadowOf(getPackageManager()).installPackage(wx);
            super.onCreate();
        }
    }

    /**
     * The Robolectric application, used as the context for entry-activity intents and as the owner
     * of the cache directory for the shared picture.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Game.prepare();
        app = RuntimeEnvironment.getApplication();
        // the SDKs are made once per process: WeChat's looks again at this phone's apps
        PaySDKs.get().getSDK("weixin").onApplicationCreate(app);
        Robolectric.buildActivity(GameActivity.class).setup();
        cmd("{\"cmd\":\"initSdk\",\"loginUrl\":\"https://open.sdkserver.example/\",\"isLightMode\":\"false\"}");
        // Clearing lastReq here means an assertNull in a test reflects only requests caused by
        // that test's own commands.
        WXAPIFactory.lastReq = null;
    }

    // auth → access token → game server; the next login goes by the stored refresh token
    @Test
    public void loginByAuthThenByRefreshToken() throws Exception {
        int uid = login();
        cmd("{\"cmd\":\"loginByType\",\"loginType\":\"weixin\"}");
        JSONObject again = new JSONObject(reply("login_"));
        // The second login must not reach WeChat at all: no auth request is made, yet the same
        // user id comes back.
        assertNull(WXAPIFactory.lastReq);
        assertEquals("login_success_ret", again.getString("cmd"));
        assertEquals(uid, again.getInt("userId"));
    }

    /**
     * Overriding the class-level application with plain AppContext leaves WeChat uninstalled, so
     * the login fails and no request is ever handed to WeChat.
     */
    @Test
    @Config(application = AppContext.class)
    public void loginFailsWithoutWeChat() throws Exception {
        cmd("{\"cmd\":\"loginByType\",\"loginType\":\"weixin\"}");
        assertEquals("login_failed_ret", new JSONObject(reply("login_")).getString("cmd"));
        assertNull(WXAPIFactory.lastReq);
    }

    // a URL and a picture shared; the player cancels a share
    @Test
    public void sharesAnsweredByWeChat() throws Exception {
        // Share type "1" must map to the chat-session scene and type "0" to the timeline, as the
        // scene assertions below check.
        cmd("{\"cmd\":\"share\",\"shareType\":\"url\",\"title\":\"捕鱼\",\"content\":\"来玩\",\"type\":\"1\",\"url\":\"https://fish.example/s\"}");
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals("https://fish.example/s", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        answerShare(BaseResp.ErrCode.ERR_OK);
        // ERR_OK becomes a success reply carrying errCode 0, while ERR_USER_CANCEL becomes a
        // failed reply carrying -2.
        assertEquals("{\"cmd\":\"weixin_share_success_ret\",\"errCode\":0}", reply("weixin_share"));

        // A real 96 by 64 PNG is written into the cache directory so the pic share points at a
        // readable file path.
        File pic = new File(app.getCacheDir(), "catch.png");
        FileOutputStream out = new FileOutputStream(pic);
        Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        cmd("{\"cmd\":\"share\",\"shareType\":\"pic\",\"title\":\"\",\"content\":\"\",\"type\":\"0\",\"pic\":\"" + pic + "\"}");
        req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        answerShare(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("{\"cmd\":\"weixin_share_failed_ret\",\"errCode\":-2}", reply("weixin_share"));
    }

    // order → PayReq from the order's chargeData → paid; the next order cancelled; an answer
    // to another payment only closes the entry activity; an order the server refuses fails
    @Test
    public void buyPaidOrCancelledInWeChat() throws Exception {
        login();
        PayReq req = buy("o1");
        assertEquals(WXAPIFactory.registeredAppId, req.appId);
        assertEquals("Sign=WXPay", req.packageValue);
        PayResp resp = new PayResp();
        // An answer whose extData "pay0" matches no order of this test only closes the entry
        // activity, so no buy_ reply is awaited for it.
        resp.extData = "pay0";
        answer(WXPayEntryActivity.class, resp);
        // The order is marked paid on the game's pay side under its platform order id before the
        // matching answer arrives, so that answer leads to buy_success_ret.
        GamePayStub.markPaid(CWeiXin.getInstance().getPayData().orderInfo.platformOrderId);
        resp.extData = req.extData;
        answer(WXPayEntryActivity.class, resp);
        assertEquals("buy_success_ret", new JSONObject(reply("buy_")).getString("cmd"));

        resp.extData = buy("o2").extData;
        // The same PayResp object is reused; only the extData of order o2 and a cancel code
        // change, and the result is buy_cancel_ret.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(WXPayEntryActivity.class, resp);
        assertEquals("buy_cancel_ret", new JSONObject(reply("buy_")).getString("cmd"));

        // A count of "0" is refused: the reply is buy_failed_ret, and because order() cleared
        // lastReq, the null check shows no PayReq went to WeChat.
        order("o3", "0");
        assertEquals("buy_failed_ret", new JSONObject(reply("buy_")).getString("cmd"));
        assertNull(WXAPIFactory.lastReq);
    }

    // setUserInfo with sdk weixin → auth → sns/userinfo → game server; an expired code fails
    @Test
    public void userInfoFromWeChatProfile() throws Exception {
        login();
        String setUserInfo = "{\"cmd\":\"setUserInfo\",\"sex\":\"\",\"name\":\"\",\"address\":\"\",\"trueName\":\"\",\"phoneNumber\":\"\",\"idCardNo\":\"\",\"sdk\":\"weixin\"}";
        cmd(setUserInfo);
        // A code of "expired" fails setUserInfo, and no login_ reply is emitted along the way.
        answerAuth("expired");
        assertEquals("set_user_info_failed_ret", new JSONObject(reply("set_user_info")).getString("cmd"));
        assertNull(find("login_"));
        cmd(setUserInfo);
        answerAuth(WeixinApiStub.issueCode());
        JSONObject reply = new JSONObject(reply("set_user_info"));
        assertEquals(reply.toString(), "set_user_info_success_ret", reply.getString("cmd"));
        assertTrue(reply.toString(), reply.toString().contains(WeixinApiStub.NICKNAME));
    }

    private PayReq buy(String orderId) throws Exception {
        order(orderId, "1");
        // Waits, advancing the main looper each round, until the game has handed WeChat a request;
        // the cast assumes it is a PayReq.
        Sdk.await(() -> { idle(); return WXAPIFactory.lastReq != null; });
        return (PayReq) WXAPIFactory.lastReq;
    }

    /** The game buys count of a product and the player picks WeChat pay. */
    private void order(String orderId, String count) {
        // Resetting first lets both buy() and the o3 case see only this order's request.
        WXAPIFactory.lastReq = null;
        cmd("{\"cmd\":\"buy\",\"prodId\":\"p1\",\"prodName\":\"金币\",\"prodCount\":\"" + count + "\",\"prodOrderId\":\"" + orderId + "\"}");
        // Choosing a payment method may bring up a dialog; when one is showing, the item labelled
        // 微信 is clicked to pick WeChat pay.
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        if (choice != null && choice.isShowing()) {
            List<CharSequence> labels = Arrays.asList(shadowOf(choice).getItems());
            shadowOf(choice).clickOnItem(labels.indexOf("微信"));
        }
    }

    /** Logs in by WeChat authorisation; the game's user id. */
    private int login() throws Exception {
        cmd("{\"cmd\":\"loginByType\",\"loginType\":\"weixin\"}");
        answerAuth(WeixinApiStub.issueCode());
        JSONObject reply = new JSONObject(reply("login_"));
        assertEquals(reply.toString(), "login_success_ret", reply.getString("cmd"));
        // Clearing the auth request means callers start with an empty lastReq.
        WXAPIFactory.lastReq = null;
        return reply.getInt("userId");
    }

    /** The player allows the app in WeChat, which hands over that code. */
    private void answerAuth(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // The state is copied from the pending SendAuth.Req so the answer matches it; the cast
        // requires that the latest request be an auth request.
        resp.state = ((SendAuth.Req) WXAPIFactory.lastReq).state;
        answer(WXEntryActivity.class, resp);
    }

    private void answerShare(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        answer(WXEntryActivity.class, resp);
    }

    /** WeChat starts the app's entry activity with its answer. */
    private void answer(Class<? extends Activity> entry, BaseResp resp) {
        // The response is written into a Bundle the way WeChat delivers it, and the assertion
        // requires the entry activity to finish itself once it has handled the answer.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        assertTrue(Robolectric.buildActivity(entry, new Intent(app, entry).putExtras(extras)).setup().get().isFinishing());
    }

    private static void cmd(String json) {
        FrameworkHelper.callSDKFunction(json);
        // Idling after each command runs work the command posted to the main thread, such as the
        // payment-choice dialog.
        ShadowLooper.idleMainLooper();
    }

    /** The first reply to the script whose cmd starts with prefix; it is taken off the record. */
    private static String reply(final String prefix) throws Exception {
        // Polls until a matching reply is recorded, each round advancing the looper by 600 ms; the
        // reset that follows applies to the whole record, so later find() calls see only newer
        // calls.
        Sdk.await(() -> { idle(); return find(prefix) != null; });
        String found = find(prefix);
        ShadowFrameworkHelper.reset();
        return found;
    }

    private static String find(String prefix) {
        for (Object json : ShadowFrameworkHelper.firstArgs("onSDKCallJSFunction")) {
            // The prefix is matched right after {"cmd":", so "login_" matches
            // {"cmd":"login_success_ret",...}; the first match in record order is returned.
            if (json.toString().startsWith("{\"cmd\":\"" + prefix)) {
                return json.toString();
            }
        }
        return null;
    }

    private static void idle() {
        // Advancing by 600 ms lets posts delayed up to that long become due on each polling round.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }
}
