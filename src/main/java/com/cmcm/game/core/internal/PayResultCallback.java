/*
 * Receives a payment's success flag and its two order ids.
 */
package com.cmcm.game.core.internal;

public interface PayResultCallback {
    void onPayResult(boolean success, String cpOrderId, String cmOrderId);
}
