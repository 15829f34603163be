package com.alritra.main;

import com.alritra.framework.util.SystemInfo;
import com.alritra.gamesdk.api.SDKCallBacks;

import java.lang.reflect.Field;
import java.util.List;

import stand.in.ShadowFrameworkHelper;
import stand.in.StubServers;

/** What a test readies before it starts the game, as the native game would find it on a first start. */
public final class Game {

    private Game() {
    }

    public static void prepare() throws Exception {
        // AppContext (the manifest's application) installed CrashHandler, which ends the JVM
        Thread.setDefaultUncaughtExceptionHandler(null);
        StubServers.start();
        // the game config is read once per process; read it again for this launch
        SystemInfo.getInstance().setGameConfigJson(null);
        ShadowFrameworkHelper.reset();
    }

    /** Drops every login listener the SDK keeps (the bridge's commands', CWeiXin's hook). */
    public static void clearLoginListeners() throws Exception {
        Field listeners = SDKCallBacks.class.getDeclaredField("loginListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(SDKCallBacks.getIns())).clear();
    }
}
