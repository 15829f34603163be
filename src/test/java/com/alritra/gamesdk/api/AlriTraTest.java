/*
 * Checks the AlriTra facade: forum and customer-service pages opened in ForumActivity with their
 * back callbacks, the float window shown and hidden by events and by the home key, and real-time
 * logs sent over HTTP. StubServers are started once for the class. Each test sets up the
 * application hook, a plain activity and SDKWrapper init with user 601. The default
 * uncaught-exception handler is saved in setUp and restored in tearDown, so a handler installed
 * during setup does not outlive the test.
 */
package com.alritra.gamesdk.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alritra.gamesdk.activity.ForumActivity;
import com.alritra.gamesdk.event.EventBus;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import stand.in.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlriTraTest {
    private Thread.UncaughtExceptionHandler previous;
    private Activity act;

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Before
    public void setUp() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        SDKAPI.getIns().onApplicationCreate(RuntimeEnvironment.getApplication());
        act = Robolectric.buildActivity(Activity.class).setup().get();
        SDKWrapper.getInstance().init(act, 6, "client", "https://open.sdkserver.example/");
        SDKWrapper.getInstance().setUid("601");
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    /** Opens the page the SDK started, checks its address, leaves it with its back button. */
    private void leavePage(String url) {
        // The layout is taken as: the content view's first child holds a bar at index 0, whose
        // first child is the back button, and a WebView at index 1; the activity is then driven
        // through to destroy.
        Intent intent = shadowOf(act).getNextStartedActivity();
        ActivityController<ForumActivity> page = Robolectric.buildActivity(ForumActivity.class, intent).setup();
        ViewGroup root = (ViewGroup) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl().contains(url));
        ((ViewGroup) root.getChildAt(0)).getChildAt(0).performClick();
        page.pause().stop().destroy();
    }

    @Test
    public void forumAndCustomerServicePagesAnswerOnBack() throws Exception {
        // A one-element array lets the lambdas count back presses.
        int[] backs = {0};
        AlriTra.showDdzForum("https://bbs.example/forum?fid=2", () -> backs[0]++);
        leavePage("https://bbs.example/forum?fid=2");
        assertEquals(1, backs[0]);
        AlriTra.showCSWithParent(() -> backs[0]++);
        // The customer-service page starts asynchronously, so this waits up to 200 rounds of 50
        // ms, about 10 seconds, for a started activity.
        for (int i = 0; i < 200 && shadowOf(act).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The page address is the server URL from setUp plus the cs path with userId=601 from
        // setUid.
        leavePage("https://open.sdkserver.example/open/v4/sdk/util/cs/page?userId=601");
        assertEquals(2, backs[0]);
    }

    @Test
    public void floatWindowShownHiddenAndHiddenByHomeKey() {
        ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
        EventBus.publish("VIEW_FLOAT_WIN_SHOW", null);
        // The float window is taken to be the last child added to the activity's decor view.
        TextView win = (TextView) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("助手", win.getText().toString());
        assertEquals(View.VISIBLE, win.getVisibility());
        EventBus.publish("VIEW_FLOAT_WIN_HIDE", null);
        assertEquals(View.GONE, win.getVisibility());
        EventBus.publish("VIEW_FLOAT_WIN_SHOW", null);
        AlriTra.registerHomeKeyReceiver();
        // First pass: the home-key broadcast hides the window (GONE); then the receiver is
        // unregistered and the window shown again, so the second broadcast leaves it VISIBLE.
        for (int visible : new int[]{View.GONE, View.VISIBLE}) {
            act.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            ShadowLooper.idleMainLooper();
            assertEquals(visible, win.getVisibility());
            AlriTra.unregisterHomeKeyReceiver();
            EventBus.publish("VIEW_FLOAT_WIN_SHOW", null);
        }
    }

    @Test
    public void realLogSentToScriptUrl() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("open.sdkserver.example"), 0), 0);
        String[] query = {null};
        // The handler records the query only after replying, and the loop below polls up to about
        // 10 seconds for it.
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("{}".getBytes());
            ex.close();
            query[0] = ex.getRequestURI().getQuery();
        });
        server.start();
        Bundle params = new Bundle();
        params.putString("eventid", "enter_room");
        params.putInt("userid", 601);
        AlriTra.reportRealLog("http://open.sdkserver.example:" + server.getAddress().getPort() + "/log", params);
        for (int i = 0; i < 200 && query[0] == null; i++) {
            Thread.sleep(50);
        }
        server.stop(0);
        // The query is the failure message, so a missing parameter shows what was actually sent.
        assertTrue(query[0], query[0].contains("eventid=enter_room") && query[0].contains("userid=601"));
    }
}
