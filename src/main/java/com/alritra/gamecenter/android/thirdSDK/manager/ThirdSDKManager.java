package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;

import com.alritra.gamecenter.android.thirdSDK.LiebaoSDK;
import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamecenter.android.thirdSDK.WeiXinPaySDK;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the game's third-party SDKs and hands them the SDK's events: the game activity's life
 * to LifeSDKs, the player leaving to DestroySDKs.
 */
public class ThirdSDKManager {
    private static final ThirdSDKManager ins = new ThirdSDKManager();
    /**
     * Only these types have a label; getSDKLabel gives null for any other.
     */
    private static final Map<String, String> LABELS = new HashMap<String, String>();

    static {
        LABELS.put("liebao", "猎豹");
        LABELS.put("weixin", "微信");
        // Two login types share one label.
        LABELS.put("weixinPay", "微信");
    }

    /**
     * Every SDK init created, in creation order; ThirdSDKWrapper hands them the activity in this
     * same order.
     */
    private final List<SDKPayImpl> sdks = new ArrayList<SDKPayImpl>();

    /**
     * ins is created with the class, so each of these handlers is subscribed once per process.
     */
    private ThirdSDKManager() {
        EventBus.subscribe("ACTIVITY_RESUME", new EventHandler<Activity>() {
            @Override
            public void call(Activity act) {
                // Each activity event goes to the LifeSDKs in the order they registered.
                for (SDKLife sdk : LifeSDKs.get().getSDKs()) {
                    sdk.onResume(act);
                }
            }
        });
        EventBus.subscribe("ACTIVITY_PAUSE", new EventHandler<Activity>() {
            @Override
            public void call(Activity act) {
                for (SDKLife sdk : LifeSDKs.get().getSDKs()) {
                    sdk.onPause(act);
                }
            }
        });
        EventBus.subscribe("ACTIVITY_RESULT", new EventHandler<GameEventData.ActivityResult>() {
            @Override
            public void call(GameEventData.ActivityResult result) {
                for (SDKLife sdk : LifeSDKs.get().getSDKs()) {
                    sdk.onActivityResult(result);
                }
            }
        });
        EventBus.subscribe("ACTIVITY_DESTROY", new EventHandler<Activity>() {
            @Override
            public void call(Activity act) {
                for (SDKLife sdk : LifeSDKs.get().getSDKs()) {
                    sdk.onActivityDestroy(act);
                }
            }
        });
        EventBus.subscribe("THIRD_SDK_EXIT", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login data) {
                exit(data);
            }
        });
        // Every extension request fails with 1, whatever it asks for.
        EventBus.subscribe("THIRD_EXTEND_INTERFACE", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login data) {
                // No SDK of this game has an extension.
                data.extend.callback(1, "没有支持该扩展的SDK");
            }
        });
    }

    public static ThirdSDKManager getIns() {
        return ins;
    }

    /** A configuration value (manifest meta-data). */
    public static String getString(String key) {
        return SDKWrapper.getInstance().getStringData(key);
    }

    /**
     * Creates the game's third-party SDKs (LiebaoSDK, WeiXinPaySDK: each is added to sdks here) and
     * lets each set itself up and register.
     */
    public void init(Application app) {
        // Once per process: the CM SDK that LiebaoSDK installs refuses a second install.
        if (!sdks.isEmpty()) {
            return;
        }
        // The order matters: onApplicationCreate runs in this order, and so do the registrations
        // the SDKs make there.
        sdks.add(new LiebaoSDK());
        sdks.add(new WeiXinPaySDK());
        for (SDKPayImpl sdk : sdks) {
            sdk.onApplicationCreate(app);
        }
    }

    /**
     * Package-private and not copied: ThirdSDKWrapper reads it, and callers are expected not to
     * change it.
     */
    List<SDKPayImpl> getSDKs() {
        return sdks;
    }

    /** No SDK of this game is a plugin. */
    public boolean onPluginCreate(Application app) {
        return false;
    }

    /** No SDK of this game needs the base context. */
    public void onAttachBaseContext(Context base, Application app) {
    }

    /** No SDK of this game follows configuration changes. */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** The SDKs heard ACTIVITY_DESTROY already; none holds more to release. */
    public void onDestroy() {
    }

    /**
     * One name per login SDK, in registration order (see LoginSDKs.getNames).
     */
    public List<String> getAllLoginTypes() {
        return LoginSDKs.get().getNames();
    }

    /** The login type's name for the player. */
    public String getSDKLabel(String loginType) {
        return LABELS.get(loginType);
    }

    /**
     * The named SDK hears of the exit; as none of them shows an exit screen of its own, the
     * player confirms here: 0 to leave, -1 to stay.
     */
    private void exit(final LoginEventData.Login data) {
        // data.sdkName may not be registered; then the player only sees the dialog.
        SDKDestroy sdk = DestroySDKs.get().getSDK(data.sdkName);
        if (sdk != null) {
            // The SDK hears of the exit before the player answers, whatever the answer turns out
            // to be.
            sdk.exit(data);
        }
        // The dialog is built on the current activity, read when exit runs.
        new AlertDialog.Builder(SDKWrapper.getInstance().getAct())
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each path of the dialog answers exactly once: leave gives 0, and the
                        // cancel button, back key or tap outside give -1.
                        data.exit.callback(0);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        data.exit.callback(-1);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing with back or a tap outside counts as staying, the same as the
                        // cancel button.
                        data.exit.callback(-1);
                    }
                })
                .show();
    }
}
