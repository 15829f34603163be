package com.cmcm.game.core.internal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Handler;
import android.os.IBinder;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.data.DataManager;
import com.cmcm.game.core.ipc.IAssociation;
import com.cmcm.game.core.stats.ReportDispatcher;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Installs the SDK afresh for each test and waits for its threads. */
public final class Sdk {

    /** Installs the SDK with the partner app (IAssociation service) absent. */
    public static Application install() throws Exception {
        return install(null);
    }

    /** Installs the SDK; a non-null partnerApp is the binder the partner app's service answers with. */
    public static Application install(IBinder partnerApp) throws Exception {
        // the game installs the SDK once per process (ThirdSDKManager.init, after the game SDK's data
        // manager, as SDKAPI.onApplicationCreate does); a test reinstalls it after that
        DataManager.getInstance().init(RuntimeEnvironment.getApplication());
        ThirdSDKManager.getIns().init(RuntimeEnvironment.getApplication());
        // the SDK's singletons outlive a test in Robolectric's shared class loader
        clear(GameSdk.class, "instance");
        clear(PreferenceStore.class, "instance");
        clear(ReportDispatcher.class, "instance");
        Application app = RuntimeEnvironment.getApplication();
        ComponentName partner = new ComponentName("com.cleanmaster.mguard_cn",
                "com.cleanmaster.anum.asocciation.AnumAsocciationService");
        if (partnerApp == null) {
            shadowOf(app).declareComponentUnbindable(partner);
        } else {
            shadowOf(app).setComponentNameAndServiceForBindService(partner, partnerApp);
        }
        GameSdk.getInstance().install(app);
        drainBackground();
        return app;
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Idles the main looper until the condition holds (at most 15 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** The view on the page that shows this text or hint (pages without view ids are driven so). */
    public static View find(Activity page, String text) {
        return find(page.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && (text.equals(String.valueOf(((TextView) view).getText()))
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until the SDK's background thread has handled what is queued and what that queued. */
    static void drainBackground() throws Exception {
        for (int i = 0; i < 2; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            new Handler(LooperHolder.getLooper()).post(done::countDown);
            await(() -> done.getCount() == 0);
        }
    }

    /** The partner app's service: level 1 and its user's token, AES-encrypted and Base64 as it hands it over. */
    public static IBinder partnerApp(String token) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("PLACEHOLDER_KEY!".getBytes(), "AES"));
        return partnerAppNamed(Base64.encodeToString(cipher.doFinal(token.getBytes()), Base64.DEFAULT));
    }

    /** The partner app's binder handing over this name as it is. */
    static IBinder partnerAppNamed(final String name) {
        return new IAssociation.Stub() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public int getLevel() {
                return 1;
            }

            @Override
            public int getVersion() {
                return 1;
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
    }
}
