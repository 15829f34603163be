/*
 * Drives the SDK's pay page under Robolectric. logIn writes a stub user's token and uid straight
 * into PreferenceStore after a fresh install. open builds a CMPayInfo for a 6.0 product and opens
 * CMGameSdk.pay, and payResult reads the CMPayResult from the SDK activity's result Intent. A
 * payment comes back unpaid unless payNext(true) on PayTask or PayPlugin was called before the
 * click that pays.
 */
package com.cmcm.game.core.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cmcm.game.core.internal.PreferenceStore;
import com.cmcm.game.core.internal.Sdk;
import com.cmcm.game.sdk.CMGameSdk;
import com.cmcm.game.sdk.CMPayInfo;
import com.cmcm.game.sdk.CMPayResult;
import com.switfpass.pay.activity.PayPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import stand.in.StubServers;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class PayPageTest extends CmPages {
    // the product is shown; no pay type → its toast; Alipay unpaid fails, then paid by the test succeeds
    @Test
    public void alipayUnpaidFailsThenPaidSucceeds() throws Exception {
        logIn();
        open("cp-1");
        assertEquals("60钻石", ((TextView) view("cm_pay_product_name")).getText().toString());
        // The price set as 6f shows as "6.0".
        assertEquals("6.0", ((TextView) view("cm_pay_product_price")).getText().toString());
        // With no pay type chosen, confirming only toasts; this is checked without waiting, so no
        // request is involved.
        click("cm_pay_confirm_btn");
        assertEquals(string("cm_invalid_pay_type"), ShadowToast.getTextOfLatestToast());

        click("cm_pay_alipay_cb");
        click("cm_pay_confirm_btn");
        // PayTask answers unpaid (6001) here, and the Alipay path finishes the page with the fail
        // toast.
        Sdk.await(sdk::isFinishing);
        assertEquals(string("cm_pay_fail"), ShadowToast.getTextOfLatestToast());
        assertFalse(payResult().isSuccess());

        open("cp-2");
        // The switch is set after the page opens but before the confirm click; PayTask consumes it
        // at the next pay().
        PayTask.payNext(true);
        click("cm_pay_alipay_cb");
        click("cm_pay_confirm_btn");
        Sdk.await(sdk::isFinishing);
        assertEquals(string("cm_pay_success"), ShadowToast.getTextOfLatestToast());
        assertTrue(payResult().isSuccess());
        assertEquals("cp-2", payResult().getCpOrderId());
        // The CM order id comes from the server's order reply and is checked by its prefix only.
        assertTrue(payResult().getCmOrderId().startsWith("CM"));
    }

    // WeChat H5 unpaid leaves the page open; paid after the host saved its state succeeds
    @Test
    public void wechatUnpaidStaysOpenThenPaidAfterHostSavedState() throws Exception {
        logIn();
        open("cp-3");
        click("cm_pay_alipay_cb");
        click("cm_pay_wechat_cb");
        // The pay options act as radio buttons, so choosing WeChat unchecks Alipay.
        assertFalse(((RadioButton) view("cm_pay_alipay_cb")).isChecked());
        click("cm_pay_confirm_btn");
        Sdk.await(() -> string("cm_pay_fail").equals(ShadowToast.getTextOfLatestToast()));
        // Unlike Alipay, an unpaid WeChat payment leaves the page open for another try.
        assertFalse(sdk.isFinishing());
        assertFalse(payResult().isSuccess());

        PayPlugin.payNext(true);
        // lastRequest is reset so the loop below can see the new request arrive.
        PayPlugin.lastRequest = null;
        view("cm_pay_confirm_btn").performClick();
        // the plugin's page comes in front: the host saves its state before the payment returns
        long end = System.currentTimeMillis() + 15000;
        // Running one main-looper task at a time stops as soon as the plugin holds the request, so
        // the state is saved before the payment's answer is handled; the loop gives up after 15 s.
        while (PayPlugin.lastRequest == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        // A non-empty token id shows the server created the order before the plugin was called.
        assertFalse(PayPlugin.lastRequest.getTokenId().isEmpty());
        controller.saveInstanceState(new Bundle());
        Sdk.await(sdk::isFinishing);
        assertEquals(string("cm_pay_success"), ShadowToast.getTextOfLatestToast());
        assertTrue(payResult().isSuccess());
        assertEquals("cp-3", payResult().getCpOrderId());
        assertTrue(payResult().getCmOrderId().startsWith("CM"));
    }

    // not logged in → the login toast and a failed result; back → the cancel toast and a failed result
    @Test
    public void notLoggedInOrBackFails() throws Exception {
        // A fresh install without logIn leaves no token, so the page toasts and finishes at once,
        // which is checked without waiting.
        Sdk.install();
        open("cp-4");
        assertEquals("请登录后再使用支付功能", ShadowToast.getTextOfLatestToast());
        assertTrue(sdk.isFinishing());
        assertFalse(payResult().isSuccess());

        // logIn reinstalls the SDK, so the next page starts from a logged-in state.
        logIn();
        open("cp-5");
        // The page's back button cancels the order, finishing with the cancel toast and a failed
        // result.
        click("cm_back_bt");
        assertEquals(string("cm_order_cancel"), ShadowToast.getTextOfLatestToast());
        assertTrue(sdk.isFinishing());
        assertFalse(payResult().isSuccess());
    }

    /**
     * Skips the login pages and writes the token and uid as a completed login would leave them,
     * after a fresh install has cleared earlier state.
     */
    private static void logIn() throws Exception {
        Sdk.install();
        long uid = StubServers.cm.newUser("付费玩家");
        PreferenceStore.setAccessToken(StubServers.cm.newToken(uid));
        PreferenceStore.setUid(uid);
    }

    /** As Liebao calls it from the game's activity. */
    private void open(String cpOrderId) {
        CMPayInfo payInfo = new CMPayInfo();
        payInfo.setProductName("60钻石");
        payInfo.setProductDescription("60钻石");
        payInfo.setPrice(6f);
        payInfo.setServerId(1);
        payInfo.setCpOrderId(cpOrderId);
        payInfo.setRoleName("10001");
        // Each call opens a new pay page for the given CP order id; the order id is what tests
        // match against the result.
        open(() -> CMGameSdk.pay(game, payInfo));
    }

    private CMPayResult payResult() {
        return shadowOf(sdk).getResultIntent().getParcelableExtra("cm_key_pay_result");
    }
}
