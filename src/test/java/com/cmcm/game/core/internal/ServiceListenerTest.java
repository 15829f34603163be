package com.cmcm.game.core.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceListenerTest {

    // the partner app's service hands over its user's token, which the login pages read as text
    @Test
    public void partnerTokenArrivesAsBindResultText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IBinder partner = Sdk.partnerApp("cm-token");
        ComponentName service = new ComponentName("com.cleanmaster.mguard_cn",
                "com.cleanmaster.anum.asocciation.AnumAsocciationService");
        shadowOf(app).setComponentNameAndServiceForBindService(service, partner);
        final Object[] result = new Object[1];
        ServiceListener listener = new ServiceListener(new ServiceListener.ConnectionCallback() {
            @Override
            public void onBindResult(ServiceListener.BindResult bound) {
                result[0] = bound.text;
            }

            @Override
            public void onBindResult(boolean success) {
                result[0] = success;
            }
        });
        listener.bind(app);
        ShadowLooper.idleMainLooper();
        assertEquals("cm-token", result[0]);
        // a second unbind does not unbind again (on a device that throws: service not registered)
        listener.unbind(app);
        listener.unbind(app);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // a name that does not decrypt is a failed bind
        shadowOf(app).setComponentNameAndServiceForBindService(service, Sdk.partnerAppNamed("bm90IGEgdG9rZW4="));
        listener.bind(app);
        ShadowLooper.idleMainLooper();
        assertEquals(false, result[0]);
    }
}
