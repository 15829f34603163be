package com.cmcm.game.core.internal;

public interface LoginResultCallback {
    void onLoginResult(boolean success, String cpOrderId, String cmOrderId);
}
