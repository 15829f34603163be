package com.cmcm.game.core.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;
import android.util.Base64;

import com.cmcm.game.core.ipc.IAssociation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceListenerTest {

    // the partner app's service hands over its user's token, which the login pages read as text
    @Test
    public void partnerTokenArrivesAsBindResultText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("PLACEHOLDER_KEY!".getBytes(), "AES"));
        final String name = Base64.encodeToString(cipher.doFinal("cm-token".getBytes()), Base64.DEFAULT);
        IAssociation.Stub partner = new IAssociation.Stub() {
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
                return 3;
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.cleanmaster.mguard_cn",
                "com.cleanmaster.anum.asocciation.AnumAsocciationService"), partner);
        final Object[] result = new Object[1];
        new ServiceListener(new ServiceListener.ConnectionCallback() {
            @Override
            public void onBindResult(ServiceListener.BindResult bound) {
                result[0] = bound.text;
            }

            @Override
            public void onBindResult(boolean success) {
                result[0] = success;
            }
        }).bind(app);
        ShadowLooper.idleMainLooper();
        assertEquals("cm-token", result[0]);
    }
}
