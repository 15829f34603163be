package com.cmcm.game.core.internal;

/**
 * What a presenter may ask of its page, under the names the presenters use.
 */
public interface PageView extends PageCallbacks {
    /**
     * Ends the page's activity, as finishActivity() does; finish() and hideLoading() are the same.
     */
    void close();

    void finish();

    void hideLoading();

    /**
     * Shows the network error, as showNetworkError() does; setActionEnabled() is the same.
     */
    void handleError(boolean fromApi);

    void setActionEnabled(boolean fromApi);

    void startRequest(BaseRequest request);

    boolean isNetworkAvailable();

    /**
     * Whether the page is in a live activity that is not finishing.
     */
    boolean isActive();

    void showMessage(String text);

    /**
     * Hands a pay result to the host, for pages that report one (PayResultCallback).
     */
    void onResult(boolean success, String cpOrderId, String cmOrderId);
}
