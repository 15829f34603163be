/*
 * Page operations that a presenter is built against; BasePage provides all five.
 */
package com.cmcm.game.core.internal;

public interface PageCallbacks {
    void finishActivity();

    boolean isNetworkConnected();

    void sendRequest(BaseRequest request);

    void showNetworkError(boolean fromApi);

    void showToastText(CharSequence text);
}
