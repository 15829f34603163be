/*
 * Checks the SDK's request layer against the stub servers: signed POST and GET requests through
 * RequestQueueHolder, and how replies reach a JsonResponseListener's onSuccess or onError. It also
 * covers how a page's requests are cancelled by tag and how ActionHandler treats a reply's
 * action_code. The servers start once per class and the SDK is reinstalled before each test.
 * Listeners write into the shared result array, which tests wait on with Sdk.await and reset to
 * null before the next request.
 */
package com.cmcm.game.core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import com.cmcm.game.core.app.FragmentManager;
import com.cmcm.game.core.auth.TokenHandler;
import com.cmcm.game.core.auth.VerifyHandler;
import com.cmcm.game.core.net.VolleyError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stand.in.StubServers;

@RunWith(RobolectricTestRunner.class)
// the JDK stand-in server's TLS does not start with Conscrypt installed
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class RequestRulesTest {
    /**
     * Slot 0 holds the reply data or the error, slot 1 the networkError flag, and slot 2 the error
     * code. JUnit creates a new instance per test, so the slots start empty each time.
     */
    private final Object[] result = new Object[3];

    @BeforeClass
    public static void servers() throws Exception {
        // Static and run once, so every test in the class shares the same running stub servers.
        StubServers.start();
    }

    @Before
    public void install() throws Exception {
        // Runs before each test, so every test starts with fresh SDK singletons.
        Sdk.install();
    }

    private final JsonResponseListener recorder = new JsonResponseListener() {
        @Override
        public void onSuccess(JSONObject data) {
            result[0] = data;
        }

        @Override
        public void onError(Exception error, boolean networkError) {
            result[0] = error;
            result[1] = networkError;
            // getErrorCode is the listener's own getter; signedPostAndGet expects the reply's ret
            // there.
            result[2] = getErrorCode();
        }
    };

    private PostRequest register(JsonResponseListener listener) {
        // The device id is non-ASCII and the password holds & and =, so signing and form encoding
        // are tested together. The id is the same on every call, so a second registration is
        // refused.
        return new PostRequest("https://api.game.example/1/api/device_register", listener)
                .putParam("device_id", "设备一号").putParam("pwd", "p&w=d").putParam("platform", "1");
    }

    // the signed POST and GET; a reply with ret != 1 reaches onError(e, false) with ret and msg
    @Test
    public void signedPostAndGet() throws Exception {
        RequestQueueHolder.getInstance().addRequest(register(new TokenHandler() {
            @Override
            public void onToken(String accessToken, String expiresIn) {
                result[0] = accessToken;
            }

            @Override
            public void onError(Exception error, boolean networkError) {
                result[0] = error;
            }
        }));
        Sdk.await(() -> result[0] != null);
        String token = (String) result[0];
        // An array lets the anonymous verifier write the uid: 0 means no answer yet and -1 means
        // an error.
        final long[] uid = {0};
        VerifyHandler verifier = new VerifyHandler() {
            @Override
            public void onVerified(long verified) {
                uid[0] = verified;
            }

            @Override
            public void onError(Exception error, boolean networkError) {
                uid[0] = -1;
            }
        };
        // verify builds a signed GET; the uid it reports must be the one the stub tied to the
        // registered token.
        RequestQueueHolder.getInstance().addRequest(VerifyHandler.verify(token, verifier));
        Sdk.await(() -> uid[0] != 0);
        assertEquals((long) StubServers.cm.tokens.get(token), uid[0]);
        // a GET value with a space, +, & and = reaches the server as it was signed
        StubServers.cm.tokens.put("令牌 a+b&c=d", uid[0]);
        uid[0] = 0;
        RequestQueueHolder.getInstance().addRequest(VerifyHandler.verify("令牌 a+b&c=d", verifier));
        Sdk.await(() -> uid[0] != 0);
        assertEquals((long) StubServers.cm.tokens.get(token), uid[0]);
        // Verification also stores the uid in PreferenceStore, under the uid_for_kinfoc key, and
        // marks is_registered_for_kinfoc.
        assertEquals(uid[0], PreferenceStore.getUid());
        assertEquals(uid[0], PreferenceStore.getInstance().getLong("uid_for_kinfoc", 0));
        assertTrue(PreferenceStore.getInstance().getBoolean("is_registered_for_kinfoc", false));

        result[0] = null;
        // Registering the same device again gets a reply with ret not 1: onError receives the
        // server's msg, networkError false, and the code 24 the stub answers with.
        RequestQueueHolder.getInstance().addRequest(register(recorder));
        Sdk.await(() -> result[0] != null);
        assertEquals("设备已注册", ((Exception) result[0]).getMessage());
        assertEquals(false, result[1]);
        assertEquals(24, result[2]);
    }

    // a transport error reaches onError(e, true); a page's requests are cancelled by its tag
    @Test
    public void transportErrorAndCancelByTag() throws Exception {
        // Nothing answers on this local port, so the request fails in transport and onError gets a
        // VolleyError with networkError true.
        RequestQueueHolder.getInstance().addRequest(new PostRequest("http://localhost:9/1/api/order", recorder));
        Sdk.await(() -> result[0] != null);
        assertTrue(result[0] instanceof VolleyError);
        assertEquals(true, result[1]);

        result[0] = null;
        Object page = new Object();
        BaseRequest request = SignedRequest.buildSignedUrl("https://sy.service.example/1/api/verify",
                Collections.singletonMap("access_token", "x"), recorder);
        request.setTag(page);
        // Idling first empties the main looper, so the loop below waits only for the reply's
        // posted task.
        ShadowLooper.idleMainLooper();
        RequestQueueHolder.getInstance().addRequest(request);
        long end = System.currentTimeMillis() + 10000;
        // The loop waits while the main looper is idle, that is, until the network thread has
        // posted the reply, for at most 10 s.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // the reply waits for the main thread; the page is destroyed first
        RequestQueueHolder.getInstance().enqueue(page);
        ShadowLooper.idleMainLooper();
        assertEquals(null, result[0]);
    }

    // action_code 1 shows msg as a toast and passes the reply on; 2 shows msg's dialog and stops it
    @Test
    public void actionCodes() {
        // A real set-up Activity is needed for the FragmentManager to show toasts and dialogs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionHandler handler = new ActionHandler();
        handler.setListener(new FragmentManager(activity));
        // With action_code 1 and ret 1, msg shows as a toast and handleAction returns false, so
        // the reply goes on to its listener.
        assertFalse(handler.handleAction("{\"ret\":1,\"action_code\":1,\"msg\":\"维护通知\"}"));
        assertEquals("维护通知", ShadowToast.getTextOfLatestToast());
        handler.setListener(new FragmentManager(activity));
        // With action_code 2, msg is itself JSON with title and content. The dialog shows the
        // content, and handleAction returns true, stopping the reply even though ret is 0.
        assertTrue(handler.handleAction("{\"ret\":0,\"action_code\":2,\"msg\":\"{\\\"title\\\":\\\"升级\\\",\\\"content\\\":\\\"请更新\\\"}\"}"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请更新", shadowOf(dialog).getMessage());
    }
}
