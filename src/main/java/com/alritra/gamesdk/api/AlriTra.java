/*
 * Game-facing helpers: the forum and customer-service pages open through ForumActivity, and a
 * float window is added to the current activity's decor view. The window is shown and hidden by
 * EventBus events once init has subscribed. A Home-key receiver hides it, and a report call and an
 * account-folder check sit beside these. The window and the receiver are static state tied to one
 * activity at a time.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alritra.gamesdk.activity.ForumActivity;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import org.json.JSONObject;

import java.io.File;

import rx.Subscriber;

public class AlriTra {

    /** Told when the player leaves the forum or customer-service page. */
    public interface showForumListener {
        void onBack();
    }

    /**
     * Set inside synchronized init, so the two handlers subscribe only once however often init
     * runs.
     */
    private static boolean started;
    /**
     * Compared with the current activity in showFloatWin, so switching activities rebuilds the
     * view.
     */
    private static TextView floatWin;
    /**
     * Kept so that unregistering uses the same activity the receiver was registered on.
     */
    private static Activity homeKeyAct;
    private static BroadcastReceiver homeKeyReceiver;

    /** Whether the maker's games keep an account folder with data on this device. */
    public static boolean hasAlritraDB(Context context) {
        // A missing folder makes list return null and an empty one gives length 0; both return
        // false.
        String[] files = new File(SDKBufDir.GetAccountDBPath(context, "com.alritra.game")).list();
        return files != null && files.length > 0;
    }

    /** Lets VIEW_FLOAT_WIN_SHOW / VIEW_FLOAT_WIN_HIDE show and hide the float window (once). */
    public static synchronized void init() {
        if (started) {
            return;
        }
        started = true;
        EventBus.subscribe("VIEW_FLOAT_WIN_SHOW", new EventHandler<Object>() {
            @Override
            public void call(Object data) {
                showFloatWin();
            }
        });
        EventBus.subscribe("VIEW_FLOAT_WIN_HIDE", new EventHandler<Object>() {
            @Override
            public void call(Object data) {
                hideFloatWin();
            }
        });
    }

    /** The forum page at url. */
    public static void showDdzForum(String url, showForumListener listener) {
        ForumActivity.show(SDKWrapper.getInstance().getAct(), url, "论坛", listener);
    }

    /** The customer-service page, whose address the game server gives. */
    public static void showCSWithParent(final showForumListener listener) {
        ApiHelper.getInstance().get(SDKWrapper.getInstance().getServer() + "open/v4/sdk/util/cs/getCsUrl", ApiHelper.userParams(), true)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The error path and the empty-url path both call onBack, so the caller
                        // hears back even when no page opens.
                        SDKLog.e("no customer-service page: " + throwable);
                        SDKToast.Toast("网络异常");
                        listener.onBack();
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        JSONObject result = json.optJSONObject("result");
                        // A missing result object or url both become "", so they take the toast
                        // branch below.
                        String url = result == null ? "" : result.optString("url");
                        if (url.isEmpty()) {
                            SDKToast.Toast("客服暂不可用");
                            listener.onBack();
                        } else {
                            ForumActivity.show(SDKWrapper.getInstance().getAct(), url, "客服", listener);
                        }
                    }
                });
    }

    /** Sends the script's event to the report url; the answer is only logged. */
    public static void reportRealLog(String url, Bundle params) {
        // Failures are only logged and never reach the caller.
        ApiHelper.getInstance().get(url, params, false).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                SDKLog.e("real log not sent: " + throwable);
            }

            @Override
            public void onNext(JSONObject json) {
                SDKLog.i("real log sent: " + json);
            }
        });
    }

    /** On the current activity: the Home key hides the float window. */
    public static void registerHomeKeyReceiver() {
        Activity act = SDKWrapper.getInstance().getAct();
        // Only one receiver at a time: a second call before unregistering keeps the first
        // activity's receiver, and with no activity nothing is registered.
        if (homeKeyReceiver != null || act == null) {
            return;
        }
        homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_CLOSE_SYSTEM_DIALOGS is sent for other reasons too; only the "homekey"
                // reason hides the window.
                if ("homekey".equals(intent.getStringExtra("reason"))) {
                    hideFloatWin();
                }
            }
        };
        homeKeyAct = act;
        act.registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public static void unregisterHomeKeyReceiver() {
        if (homeKeyReceiver != null) {
            // Uses the stored activity rather than the current one, since a receiver must be
            // unregistered from the context it was registered with.
            homeKeyAct.unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
            homeKeyAct = null;
        }
    }

    /** The SDK's float window, at the left edge of the current activity. */
    private static void showFloatWin() {
        Activity act = SDKWrapper.getInstance().getAct();
        if (act == null) {
            return;
        }
        // Builds a new view when none exists or the old one belongs to another activity; the old
        // view is hidden first and stays in its decor.
        if (floatWin == null || floatWin.getContext() != act) {
            hideFloatWin();
            floatWin = new TextView(act);
            floatWin.setText("助手");
            floatWin.setTextColor(Color.WHITE);
            floatWin.setBackgroundColor(0xCC1E88E5);
            floatWin.setPadding(16, 16, 16, 16);
            ((ViewGroup) act.getWindow().getDecorView()).addView(floatWin, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.LEFT | Gravity.CENTER_VERTICAL));
        }
        // With a view already on this activity, a show only makes it visible again.
        floatWin.setVisibility(View.VISIBLE);
    }

    private static void hideFloatWin() {
        if (floatWin != null) {
            // GONE keeps the view attached, so the next show on the same activity reuses it.
            floatWin.setVisibility(View.GONE);
        }
    }
}
