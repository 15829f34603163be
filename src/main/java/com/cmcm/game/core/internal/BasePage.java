/*
 * Base fragment for SDK pages that pairs each page with a presenter created in onCreate and drives
 * it through the fragment lifecycle. The presenter restores state in onActivityCreated, starts
 * once the view is wired in onViewCreated, saves in onSaveInstanceState and stops in onDestroy. On
 * attach, the host context must implement ResultCallback, StateCallback and PayResultCallback. The
 * page keeps these as listeners until detach and relays login, logout and pay results to them.
 * Requests are queued through RequestQueueHolder tagged with the page, and messages appear as
 * short toasts only while a context is attached.
 */
package com.cmcm.game.core.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.game.core.app.ActivityHelper;
import com.cmcm.game.core.app.PageFragment;
import com.cmcm.game.sdk.ui.CMSdkActivity;

public abstract class BasePage<T extends BasePresenter> extends PageFragment implements PageView {
    private Context context;
    private PayResultCallback payListener;
    private Dialog loadingDialog;
    private ResultCallback loginListener;
    private T presenter;
    private StateCallback logoutListener;
    /**
     * Evaluated per instance, so it holds the concrete subclass name rather than BasePage.
     */
    protected final String pageTag = getClass().getSimpleName();

    /**
     * Called on each onCreate, and every presenter forward in this class dereferences the result,
     * so it must not return null.
     */
    protected abstract T createPresenter();

    /**
     * Opens CMSdkActivity with the page type id stored under activity:key_page_type. The args are
     * merged afterwards, so an args entry with that same key would replace the id. The outcome
     * returns to the calling activity under requestCode.
     */
    public static void startPageForResult(Activity activity, int id, Bundle args, int requestCode) {
        Intent intent = CMSdkActivity.newIntent(activity);
        intent.putExtra("activity:key_page_type", id);
        if (args != null) {
            intent.putExtras(args);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the page from its class name through instantiate; the cast to F is unchecked.
     */
    public static <F extends BasePage> F createPage(Context context, Class<F> pageClass) {
        return (F) instantiate(context, pageClass.getName());
    }

    public static <F extends BasePage> F createPage(Context context, Class<F> pageClass, Bundle pageArgs) {
        return (F) instantiate(context, pageClass.getName(), pageArgs);
    }

    /**
     * newInstance and newFragment are aliases that all end in createPage.
     */
    public static <F extends BasePage> F newInstance(Context context, Class<F> pageClass) {
        return createPage(context, pageClass);
    }

    public static <F extends BasePage> F newInstance(Context context, Class<F> pageClass, Bundle pageArgs) {
        return createPage(context, pageClass, pageArgs);
    }

    public static <F extends BasePage> F newFragment(Context context, Class<F> pageClass) {
        return createPage(context, pageClass);
    }

    /**
     * Default results are reported before the presenter exists. Listeners are already bound at
     * this point because onAttach runs before onCreate.
     */
    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        setLoginResult(args);
        this.presenter = createPresenter();
    }

    public final T getPresenter() {
        return this.presenter;
    }

    public final T presenter() {
        return this.presenter;
    }

    protected BasePresenter onCreatePresenter() {
        return createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    /**
     * Returns no view by default, so a subclass must override it to get a layout; without a view,
     * onViewCreated is never reached.
     */
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Runs from onViewCreated after the back button and title are wired and before
     * presenter.onStart. As a result, listeners exist by the time the presenter's start code first
     * touches the view.
     */
    protected void onViewReady() {
        bindListeners();
        setListeners();
    }

    protected void bindListeners() {
    }

    protected void setListeners() {
    }

    /**
     * If bindListeners throws because the context lacks a callback type, context is never stored
     * and toasts stay disabled.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initLoadingDialog(context);
        bindListeners(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        // Clearing context first makes any later showToast or showToastText a no-op.
        // dismissLoadingDialog relies on the dialog that onAttach created.
        this.context = null;
        clearListeners();
        dismissLoadingDialog();
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        // On a fresh page state is null, and BasePresenter skips its restore hooks in that case.
        this.presenter.onRestoreState(state);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            this.presenter.onSaveState(outState);
        }
    }

    /**
     * The back button and title views are optional, found by the resource names cm_back_bt and
     * cm_title_tv; a layout lacking either simply skips it. The method is final, so subclasses
     * hook in through onViewReady instead.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        View backView = view.findViewById(ResIds.getIdId(view.getContext(), "cm_back_bt"));
        if (backView != null) {
            backView.setOnClickListener(new BackClickListener(this));
        }
        TextView titleView = (TextView) view.findViewById(ResIds.getIdId(view.getContext(), "cm_title_tv"));
        if (titleView != null) {
            titleView.setText(getTitle());
        }
        onViewReady();
        this.presenter.onStart();
    }

    protected void onBackClick() {
        // Posting defers onBackPressed to a later pass of the current thread's looper, after this
        // click handling returns.
        new Handler().post(new BackPressRunnable(this));
    }

    protected String getTitle() {
        return getString(ResIds.getStringId(getContext(), "cm_game_center"));
    }

    protected String formatTitle(int resId) {
        return getString(resId);
    }

    protected boolean hasTitleBar() {
        return false;
    }

    public void navigateBack() {
        onBackClick();
    }

    @Override
    public void onDestroy() {
        hideKeyboard();
        // The order is: keyboard hidden while the activity is still reachable, then presenter
        // stopped, then the page handed to RequestQueueHolder.enqueue before super runs.
        this.presenter.onStop();
        RequestQueueHolder.getInstance().enqueue(this);
        super.onDestroy();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    protected boolean isBackEnabled() {
        return true;
    }

    @Override // com.cmcm.game.core.internal.PageCallbacks
    public boolean isNetworkConnected() {
        if (getContext() != null) {
            return NetworkUtil.isNetworkAvailable(getContext());
        }
        return false;
    }

    @Override // com.cmcm.game.core.internal.PageView
    public boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    @Override // com.cmcm.game.core.internal.PageCallbacks
    public void showNetworkError(boolean fromApi) {
        showToast(ResIds.getStringId(getContext(), "cm_toast_network_error"));
    }

    @Override // com.cmcm.game.core.internal.PageView
    public void handleError(boolean fromApi) {
        showNetworkError(fromApi);
    }

    @Override // com.cmcm.game.core.internal.PageView
    public void setActionEnabled(boolean fromApi) {
        showNetworkError(fromApi);
    }

    public void showToast(int resId) {
        if (this.context != null) {
            Toast.makeText(this.context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override // com.cmcm.game.core.internal.PageCallbacks
    public void showToastText(CharSequence text) {
        if (this.context != null) {
            Toast.makeText(this.context, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override // com.cmcm.game.core.internal.PageView
    public void showMessage(String text) {
        showToastText(text);
    }

    @Override // com.cmcm.game.core.internal.PageCallbacks
    public void finishActivity() {
        if (getActivity() != null) {
            ActivityHelper.finish(getActivity());
        }
    }

    @Override // com.cmcm.game.core.internal.PageView
    public void close() {
        finishActivity();
    }

    @Override // com.cmcm.game.core.internal.PageView
    public void finish() {
        finishActivity();
    }

    @Override // com.cmcm.game.core.internal.PageView
    public void hideLoading() {
        finishActivity();
    }

    @Override // com.cmcm.game.core.internal.PageView
    public boolean isActive() {
        // When isAdded is true the activity is attached, so getActivity is non-null here.
        return isAdded() && !getActivity().isFinishing();
    }

    @Override // com.cmcm.game.core.internal.PageCallbacks
    public void sendRequest(BaseRequest request) {
        // Requests from a page without a view are dropped silently. Tagging with the page ties the
        // request to this page in the queue, and the action host comes from the page's host.
        if (getView() != null) {
            request.setTag(this);
            request.setActionHost(this);
            RequestQueueHolder.getInstance().addRequest(request);
        }
    }

    @Override // com.cmcm.game.core.internal.PageView
    public void startRequest(BaseRequest request) {
        sendRequest(request);
    }

    private void setLoginResult(Bundle args) {
        boolean ignoreLoginResult = false;
        Bundle pageArgs;
        // The ignore flag is read only on a fresh create that has arguments. A page recreated from
        // saved state always reports the login failure. The pay failure is reported on every
        // onCreate.
        if (args == null && (pageArgs = getArguments()) != null) {
            ignoreLoginResult = pageArgs.getBoolean("page:key_ignore_login_result", false);
        }
        if (!ignoreLoginResult) {
            callLoginListener(false, null);
        }
        callPayListener(false, null, null);
    }

    private void bindListeners(Context context) {
        // Types are checked in the order ResultCallback, StateCallback, PayResultCallback. The
        // first missing type names the exception, and listeners assigned before it stay set.
        if (context instanceof ResultCallback) {
            this.loginListener = (ResultCallback) context;
            if (context instanceof StateCallback) {
                this.logoutListener = (StateCallback) context;
                if (context instanceof PayResultCallback) {
                    this.payListener = (PayResultCallback) context;
                    return;
                }
                throw new ClassCastException(context.getClass().getSimpleName() + " must implement " + PayResultCallback.class.getSimpleName());
            }
            throw new ClassCastException(context.getClass().getSimpleName() + " must implement " + StateCallback.class.getSimpleName());
        }
        throw new ClassCastException(context.getClass().getSimpleName() + " must implement " + ResultCallback.class.getSimpleName());
    }

    private void clearListeners() {
        this.loginListener = null;
        this.logoutListener = null;
        this.payListener = null;
    }

    private void dismissLoadingDialog() {
        this.loadingDialog.dismiss();
        this.loadingDialog = null;
    }

    /**
     * This and the other two call methods forward only when the page itself also implements the
     * matching callback type and a listener is bound; otherwise they do nothing.
     */
    public final void callLoginListener(boolean isSuccess, String token) {
        if ((this instanceof ResultCallback) && this.loginListener != null) {
            this.loginListener.onResult(isSuccess, token);
        }
    }

    public final void callLogoutListener(boolean isSuccess) {
        if ((this instanceof StateCallback) && this.logoutListener != null) {
            this.logoutListener.onStateChanged(isSuccess);
        }
    }

    public final void callPayListener(boolean isSuccess, String cpOrderId, String cmOrderId) {
        if ((this instanceof PayResultCallback) && this.payListener != null) {
            this.payListener.onPayResult(isSuccess, cpOrderId, cmOrderId);
        }
    }

    public void onResult(boolean isSuccess, String token) {
        callLoginListener(isSuccess, token);
    }

    public void onStateChanged(boolean isSuccess) {
        callLogoutListener(isSuccess);
    }

    @Override // com.cmcm.game.core.internal.PageView
    public void onResult(boolean isSuccess, String cpOrderId, String cmOrderId) {
        callPayListener(isSuccess, cpOrderId, cmOrderId);
    }

    public void onPayResult(boolean isSuccess, String cpOrderId, String cmOrderId) {
        callPayListener(isSuccess, cpOrderId, cmOrderId);
    }

    private void initLoadingDialog(Context context) {
        this.loadingDialog = new LoadingDialog(context);
    }

    public final void onStart() {
        // Only pages implementing SessionListener show the loading dialog here; onStop dismisses
        // it under the same condition.
        if ((this instanceof SessionListener) && this.loadingDialog != null) {
            this.loadingDialog.show();
        }
    }

    public final void onStop() {
        if ((this instanceof SessionListener) && this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Returns false by default, so onDestroy leaves the keyboard alone unless a subclass opts in.
     */
    protected boolean shouldHideKeyboard() {
        return false;
    }

    private void hideKeyboard() {
        if (shouldHideKeyboard()) {
            ViewUtils.hideSoftInput(getActivity());
        }
    }
}
