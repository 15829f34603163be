/*
 * Runs payments and diamond spending through SDKAPI, with StubServers started and GamePayStub
 * holding balances and order states. Two TestPaySDK instances register the way the game's pay SDKs
 * do. Every answer lands in codes and msgs through the shared pay callback, and waitForAnswers
 * idles until a given count has arrived, failing on any other count. order picks "testpay" from
 * the SDK's chooser dialog and waits for the order to reach TestPaySDK.pay; the order-status tests
 * then query its PayData with QueryOrder.
 */
package com.alritra.gamesdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.QueryOrder;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stand.in.GamePayStub;
import stand.in.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayManagerTest {
    /** A pay SDK that registers itself the way the game's pay SDKs do and keeps the order it is to pay. */
    static class TestPaySDK extends SDKPayImpl {
        /**
         * The name it registers under in PaySDKs, which is also the label picked in the chooser
         * dialog.
         */
        final String name;
        PayEventData.PayData payData;

        TestPaySDK(String name) { this.name = name; }
        /**
         * Registration happens in onApplicationCreate, so setUp must call it for both instances
         * before a payment shows the chooser.
         */
        @Override public void onApplicationCreate(Application app) { PaySDKs.get().regist(name, this); }
        /**
         * Nothing is paid here; the stored PayData is what order waits for.
         */
        @Override public void pay(PayEventData.PayData payData) { this.payData = payData; }
    }

    private final List<Integer> codes = new ArrayList<Integer>();
    private final List<String> msgs = new ArrayList<String>();
    /**
     * One shared callback, so codes and msgs hold the answers of all calls in a test, in arrival
     * order.
     */
    private final SDKCallBack.Pay pay = (code, msg) -> { codes.add(code); msgs.add(msg); };
    private TestPaySDK sdk;

    @Before
    public void setUp() throws Exception {
        // onApplicationCreate may set a default uncaught exception handler. The one in place
        // before is put back, so a new one does not stay for the rest of the JVM.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Application app = RuntimeEnvironment.getApplication();
        SDKAPI.getIns().onApplicationCreate(app);
        Thread.setDefaultUncaughtExceptionHandler(previous);
        sdk = new TestPaySDK("testpay");
        sdk.onApplicationCreate(app);
        // A second pay SDK makes the chooser list two labels, so choose has to find "testpay" by
        // its text.
        new TestPaySDK("otherpay").onApplicationCreate(app);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        SDKAPI.getIns().init(act, 7, "client", "https://open.sdkserver.example/");
        // Uid 10001 is the logged-in user for every test unless the test clears it.
        SDKWrapper.getInstance().setUid("10001");
        StubServers.start();
    }

    @Test
    public void refusedWithoutNetworkOrForAnotherUser() {
        // Paying for uid 10002 while 10001 is logged in answers 3 at once. With no active network,
        // consumeDiamond answers -2. Both answers are synchronous, since codes is checked without
        // waiting.
        SDKAPI.getIns().pay("p1", "金币", "1", "10002", "o1", pay);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SDKAPI.getIns().consumeDiamond("p1", "宝箱", "1", pay, "o1");
        assertEquals(Arrays.asList(3, -2), codes);
    }

    @Test
    public void consumeDiamondAnswersFlatResultOrFailsWhenShort() throws Exception {
        // With 20 diamonds, two items costing 12 in total leave 8. The second order, needing
        // another 12, finds only 8 and answers 1.
        GamePayStub.setDiamonds("10001", 20);
        SDKAPI.getIns().consumeDiamond("p1", "宝箱", "2", "10001", "o1", pay);
        waitForAnswers(1);
        JSONObject result = new JSONObject(msgs.get(0)).getJSONObject("result");
        assertEquals(0, (int) codes.get(0));
        assertEquals(8, result.getInt("leftCoin"));
        assertEquals(12, result.getInt("consumeCoin"));
        assertEquals(10001, result.getInt("userId"));
        assertEquals(2, result.getInt("prodCount"));
        // appId is the 7 from init, and appInfo and prodId echo what was passed.
        assertEquals(7, result.getInt("appId"));
        assertEquals("o1", result.getString("appInfo"));
        assertEquals("p1", result.getString("prodId"));
        SDKAPI.getIns().consumeDiamond("p1", "宝箱", "2", "10001", "o2", pay);
        waitForAnswers(2);
        assertEquals(1, (int) codes.get(1));
    }

    @Test
    public void paidOrderAnswers0WithConsumemo() throws Exception {
        PayEventData.PayData payData = order("10001");
        assertEquals("testpay", payData.payType.paytype);
        // The order for one "p9" reaches the pay SDK with a charge total of "6.00".
        assertEquals("6.00", payData.orderInfo.chargeTotal);
        // Marking the order paid before the query makes QueryOrder answer 0, with a consumemo that
        // echoes the order id and the "o9" app info.
        GamePayStub.markPaid(payData.orderInfo.platformOrderId);
        new QueryOrder().queryOrderStatus(payData);
        waitForAnswers(1);
        assertEquals(0, (int) codes.get(0));
        JSONObject memo = new JSONObject(msgs.get(0)).getJSONObject("result").getJSONObject("consumemo");
        assertEquals(payData.orderInfo.platformOrderId, memo.getString("orderId"));
        assertEquals("o9", memo.getString("appInfo"));
    }

    @Test
    public void orderStatusWhileUnpaidCancelledOrUnanswered() throws Exception {
        PayEventData.PayData payData = order("10001");
        // The query answers come in this order: 2 while the order is unpaid, -1 when ActionRecord
        // cancels it, 1 when it is queried after the cancel, and -2 once the server is switched to
        // an address nothing answers on.
        new QueryOrder().queryOrderStatus(payData);
        waitForAnswers(1);
        ActionRecord.cancelOrder(payData.orderInfo.platformOrderId, "testpay", "交易失败或取消", 1);
        waitForAnswers(2);
        new QueryOrder().queryOrderStatus(payData);
        waitForAnswers(3);
        SDKWrapper.getInstance().updateServer("http://localhost:1/");
        new QueryOrder().queryOrderStatus(payData);
        waitForAnswers(4);
        assertEquals(Arrays.asList(2, -1, 1, -2), codes);
    }

    @Test
    public void refusedOrderShowsMessageAndAnswers1() throws Exception {
        // With no uid, the order is refused after the pay type is chosen: it answers code 1, and
        // an alert shows "用户未登录".
        SDKWrapper.getInstance().setUid("");
        SDKAPI.getIns().pay("p9", "金币", "1", pay, "o9");
        choose("testpay");
        waitForAnswers(1);
        assertEquals(1, (int) codes.get(0));
        assertEquals("用户未登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Buys through SDKAPI as PayDelegate does, picking the test pay SDK; the order it is to pay. */
    private PayEventData.PayData order(String uid) throws Exception {
        SDKAPI.getIns().pay("p9", "金币", "1", uid, "o9", pay);
        choose("testpay");
        // Up to 200 idles, each a 20 ms sleep plus up to 500 ms of looper time.
        for (int i = 0; i < 200 && sdk.payData == null; i++) {
            idle();
        }
        assertNotNull(sdk.payData);
        return sdk.payData;
    }

    private static void choose(String label) {
        // Idling first lets the SDK post and show its chooser dialog before the dialog is read.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> labels = Arrays.asList(shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(labels.indexOf(label));
    }

    private void waitForAnswers(int count) throws Exception {
        // Stops once count answers have arrived or after 200 idles. The assert then fails on too
        // few answers and also on too many.
        for (int i = 0; i < 200 && codes.size() < count; i++) {
            idle();
        }
        assertEquals(count, codes.size());
    }

    private static void idle() throws InterruptedException {
        // The short sleep lets background work progress before the main looper is run for up to
        // 500 ms.
        Thread.sleep(20);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }
}
