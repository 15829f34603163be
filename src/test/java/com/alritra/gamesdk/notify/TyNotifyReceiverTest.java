/*
 * Checks that a push TyNotifyReceiver gets while TYPushManager has no observer is held and handed
 * over once an observer is set. setObserver itself triggers one onReceivePushMsg call, carrying
 * the alert as the message, typushid as the key and the payload. The state is 3 because the intent
 * sets no "state" extra.
 */
package com.alritra.gamesdk.notify;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alritra.gamesdk.push.TYPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TyNotifyReceiverTest {
    @Test
    public void pushBeforeObserverIsHandedOverWhenSet() {
        // no game activity of this process observes pushes yet
        TYPushManager.getInstance().setObserver(null);
        // The intent names no receiver class; onReceive is called on a new receiver directly.
        Intent push = new Intent().putExtra("alert", "hi").putExtra("typushid", "p1").putExtra("payload", "{}");
        new TyNotifyReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        final List<String> got = new ArrayList<String>();
        TYPushManager.getInstance().setObserver(new TYPushManager.TYPushObserver() {
            @Override public void onReceivePushMsg(String msg, String key, String payLoad, int state) {
                got.add(msg + "|" + key + "|" + payLoad + "|" + state);
            }
        });
        assertEquals(1, got.size());
        assertEquals("hi|p1|{}|3", got.get(0));
    }
}
