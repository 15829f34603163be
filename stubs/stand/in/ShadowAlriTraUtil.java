/*
 * Stand-in for the native library "nicai" behind AlriTraUtil.desEncode: a Robolectric shadow
 * (listed in robolectric.properties) that really DES-encodes the text, with this stand-in's own key.
 */
package stand.in;

import com.alritra.gamesdk.util.AlriTraUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

@Implements(value = AlriTraUtil.class, isInAndroidSdk = false)
public class ShadowAlriTraUtil {
    private static final byte[] KEY = "stand-in".getBytes(StandardCharsets.US_ASCII);

    @Implementation
    public static byte[] desEncode(String data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
            return cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
