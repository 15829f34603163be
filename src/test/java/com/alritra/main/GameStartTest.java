/*
 * Starts GameActivity as the native game would and checks the bridge. Launching must first call
 * onInitSystemInfo, passing the frame config and system info. After that, callSDKFunction must act
 * on initSdk and answer getGameLoginType with exactly one reply.
 */
package com.alritra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alritra.gamesdk.api.SDKWrapper;
import com.cmcm.game.core.internal.Sdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import stand.in.ShadowFrameworkHelper;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Before
    public void setUp() throws Exception {
        Game.prepare();
    }

    // launch → onInitSystemInfo; initSdk sets the server, the bridge answers a command;
    // a command without "cmd" and an unknown one are dropped without a reply
    @Test
    public void gameStartsAndTheBridgeAnswers() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        List<ShadowFrameworkHelper.Callback> calls = ShadowFrameworkHelper.callbacks();
        // The first recorded callback must be onInitSystemInfo; its first argument mentions
        // gameConfigPath and its second the client id.
        assertEquals("onInitSystemInfo", calls.get(0).name);
        assertTrue(calls.get(0).args.get(0).toString().contains("gameConfigPath"));
        assertTrue(calls.get(0).args.get(1).toString().contains("\"clientId\":\"Android_1.0_fish.liebao.0.liebao.0\""));

        FrameworkHelper.callSDKFunction("{\"cmd\":\"initSdk\",\"loginUrl\":\"https://open.sdkserver.example/\",\"isLightMode\":\"false\"}");
        FrameworkHelper.callSDKFunction("{\"loginUrl\":\"https://open.sdkserver.example/\"}");
        // Neither this command nor the one without "cmd" produces a reply, which is why exactly
        // one reply is expected below.
        FrameworkHelper.callSDKFunction("{\"cmd\":\"noSuchCmd\"}");
        ShadowLooper.idleMainLooper();
        // initSdk's loginUrl becomes the SDKWrapper server once the main looper has run.
        assertEquals("https://open.sdkserver.example/", SDKWrapper.getInstance().getServer());
        FrameworkHelper.callSDKFunction("{\"cmd\":\"getGameLoginType\"}");
        Sdk.await(() -> !ShadowFrameworkHelper.firstArgs("onSDKCallJSFunction").isEmpty());
        List<Object> replies = ShadowFrameworkHelper.firstArgs("onSDKCallJSFunction");
        assertEquals(1, replies.size());
        assertTrue(replies.get(0).toString(), replies.get(0).toString().startsWith("{\"cmd\":\"get_game_login_type_success_ret\",\"config\":{"));
    }
}
