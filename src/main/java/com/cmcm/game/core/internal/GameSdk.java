/*
 * Process-wide singleton implementing CMGameSdk.Api: install wires up storage, manifest config,
 * reporting, networking and foreground tracking, and each API method reports an invoke event and
 * then opens an SDK page for result with a page number and extras. Login state is the access token
 * and uid held in PreferenceStore, which logout clears.
 */
package com.cmcm.game.core.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcm.game.core.common.CoreModule;
import com.cmcm.game.sdk.CMGameSdk;
import com.cmcm.game.sdk.CMPayInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public final class GameSdk implements CMGameSdk.Api {
    private static volatile GameSdk instance;
    /**
     * Counter handed out by nextRequestCode, starting at 0x103 (259).
     */
    private static int requestCode = 0x103;

    private GameSdk() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static GameSdk getInstance() {
        if (instance == null) {
            synchronized (GameSdk.class) {
                if (instance == null) {
                    instance = new GameSdk();
                }
            }
        }
        return instance;
    }

    private Context appContext;
    private AtomicBoolean installed = new AtomicBoolean(false);

    public CMGameSdk.Api install(Application application) {
        // installed is set only after every init step returns, so an init that throws leaves it
        // false and a later install can run again.
        if (installed.get()) {
            throw new RuntimeException("CMGameSdk.install() can only called" +
                    " once!");
        } else {
            this.appContext = application;
        }
        // PreferenceStore is initialized first because AppConfig.readManifestConfig writes into
        // it.
        PreferenceStore.init(application);
        AppConfig.readManifestConfig(application);
        ReportManager.getInstance().init(application, true);
        RequestQueueHolder.getInstance().init(application);
        CoreModule.init(application);
        ForegroundMonitor.start(application);
        installed.set(true); //所有初始化已完毕！
        return this;
    }

    public Context getContext() {
        return appContext;
    }

    static int nextRequestCode() {
        // Post-increment: the first call returns 259, the next 260.
        return requestCode++;
    }

    /**
     * 是否已经成功登录
     */
    public static boolean isLoggedIn() {
        // Both parts are needed, a non-empty token and a non-zero uid; after logout both are
        // cleared, so this returns false.
        return !TextUtils.isEmpty(PreferenceStore.getAccessToken())
                && PreferenceStore.getUid() != 0;
    }

    @Override
    public void login(Activity activity, int requestCode) {
        new Events.LoginEvent().report();
        BasePage.startPageForResult(activity, 12, null, requestCode);
    }

    @Override
    public void switchAccount(Activity activity, int requestCode) {
        new Events.SwitchAccountEvent().report();
        Bundle data = new Bundle();
        data.putBoolean("page:key_try_login", true);
        BasePage.startPageForResult(activity, 3, data, requestCode);
    }

    @Override
    public void pay(Activity activity, CMPayInfo payInfo, int requestCode) {
        new Events.PayEvent().report();
        Bundle data = new Bundle();
        data.putParcelable("page:key_pay_info", payInfo);
        BasePage.startPageForResult(activity, 2, data, requestCode);
    }

    @Override
    public void showProfile(Activity activity, int requestCode) {
        new Events.ProfileEvent().report();
        Bundle data = new Bundle();
        data.putInt("page:key_account_type",
                PreferenceStore.getAccountType());
        data.putLong("page:key_uid", PreferenceStore.getUid());
        BasePage.startPageForResult(activity, 7, data, requestCode);
    }

    public void logout() {
        new Events.LogoutEvent().report();
        PreferenceStore.setAccessToken("");
        PreferenceStore.setAccountType(0);
        PreferenceStore.setUid(0L);
    }

    @Override
    public void reportAction(long action, String payload) {
        // Ids 100 and below are refused, e.g. 100 throws and 101 is sent.
        if (action <= 100) {
            throw new RuntimeException("action必须是大于100的数字，由星辰平台提供");
        }
        new Letter(action, payload).send();
    }

    @Override
    public long getUid() {
        return PreferenceStore.getUid();
    }
}
