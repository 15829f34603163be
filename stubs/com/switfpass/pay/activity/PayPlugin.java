/*
 * Stand-in for the SwiftPass pay plugin (served by no registry): the WeChat H5 pay page. Billing
 * stand-in: it starts nothing. unifiedH5Pay keeps the request in lastRequest and posts the outcome
 * on the main looper to the calling activity's own onActivityResult(REQUEST_CODE, RESULT_OK, data)
 * as the real plugin's page would on closing, data's extra "resultCode" being "fail" (unpaid),
 * or "success" only when a test called payNext(true) before (consumed by that pay).
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.switfpass.pay.bean.RequestMsg;

import java.lang.reflect.Method;

public class PayPlugin {
    public static final int REQUEST_CODE = 0x5f5;
    /** The last pay request, for tests. */
    public static volatile RequestMsg lastRequest;
    private static boolean paidNext;

    /** Test's switch: whether the next pay is paid. Consumed by that pay. */
    public static synchronized void payNext(boolean paid) {
        paidNext = paid;
    }

    public static void unifiedH5Pay(final Activity activity, RequestMsg msg) {
        final boolean paid;
        synchronized (PayPlugin.class) {
            paid = paidNext;
            paidNext = false;
        }
        lastRequest = msg;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent().putExtra("resultCode", paid ? "success" : "fail");
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
