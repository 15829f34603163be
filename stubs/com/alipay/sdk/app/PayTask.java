/*
 * Stand-in for the Alipay SDK's PayTask (served by no registry). Billing stand-in: pay() answers
 * unpaid (resultStatus 6001, the user cancelled) unless a test called payNext(true) before, which
 * makes the next pay() answer paid (resultStatus 9000, the result carrying the order info).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean paidNext;

    /** Test's switch: whether the next pay() is paid. Consumed by that pay(). */
    public static synchronized void payNext(boolean paid) {
        paidNext = paid;
    }

    private static synchronized boolean takePaid() {
        boolean paid = paidNext;
        paidNext = false;
        return paid;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (takePaid()) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
