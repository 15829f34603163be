/*
 * Reads the channel id packaged with the app. The value from ChannelReader is Base64-decoded,
 * decrypted with DES in CBC mode under a fixed key and IV, and parsed as JSON for its channel_id.
 */
package com.cmcm.game.core.internal;

import android.content.Context;
import android.util.Base64;

import com.cmcm.game.core.channel.ChannelReader;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONObject;

public final class DesCipher {
    /**
     * DES in CBC mode needs an IV of exactly eight bytes.
     */
    private static final byte[] iv = {1, 9, 9, 1, 0, 3, 0, 3};

    static int getChannelId(Context context) {
        int channelId = -1;
        try {
            String value = ChannelReader.read(context);
            JSONObject json = new JSONObject(decrypt("YOUR_CHANNEL_KEY", Base64.decode(value, Base64.DEFAULT)));
            return json.getInt("channel_id");
        } catch (Exception e) {
            return channelId;
        }
    }

    private static String decrypt(String key, byte[] encrypted) throws Exception {
        return new String(crypt(Cipher.DECRYPT_MODE, key, encrypted), "UTF-8");
    }

    private static byte[] crypt(int mode, String key, byte[] bytes) throws Exception {
        // DESKeySpec uses the first eight bytes of the key and rejects keys shorter than that.
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, secretKey, ivParameterSpec);
        return cipher.doFinal(bytes);
    }
}
