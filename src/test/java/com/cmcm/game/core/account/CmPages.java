/*
 * Base for tests of the SDK's pages. StubServers is started once per test class. open builds a
 * plain Activity as the game, runs the SDK call from it, and launches CMSdkActivity with the
 * intent the game started for result. The helpers look up views and strings by resource name
 * through ResIds on that activity, so they need open to have run first.
 */
package com.cmcm.game.core.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.cmcm.game.core.internal.ResIds;
import com.cmcm.game.core.internal.Sdk;
import com.cmcm.game.sdk.ui.CMSdkActivity;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import stand.in.StubServers;

/** The game's side and the player's side of the CM pages: the page opened as the game asks, driven by view ids. */
public abstract class CmPages {
    protected Activity game;
    protected ActivityController<CMSdkActivity> controller;
    protected CMSdkActivity sdk;

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /** The game's activity makes the call; the SDK activity it asked for (under 666) is run. */
    protected void open(Runnable call) {
        // A fresh game activity on each call, so the next started-for-result intent comes from
        // this call.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        call.run();
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // The SDK activity must have been started for result with request code 666, or the test
        // fails here.
        assertEquals(666, started.requestCode);
        controller = Robolectric.buildActivity(CMSdkActivity.class, started.intent).setup();
        sdk = controller.get();
        // Runs the tasks the page posted to the main looper during setup.
        ShadowLooper.idleMainLooper();
    }

    protected View view(String id) {
        // findViewById returns null when the current layout lacks the view, and the tests use that
        // to check for absent entries.
        return sdk.findViewById(ResIds.getIdId(sdk, id));
    }

    protected void awaitView(String id) throws Exception {
        Sdk.await(() -> view(id) != null && view(id).isShown());
    }

    protected void click(String id) {
        view(id).performClick();
        // Idling after the click lets work posted to the main looper run before the next step
        // reads views or toasts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    protected void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected String string(String name) {
        return sdk.getString(ResIds.getStringId(sdk, name));
    }
}
