package com.cmcm.game.core.security.crypto;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a key derived from a password (first 16 bytes of its SHA-256); text is stored as
 * Base64 of the UTF-8 cipher text.
 */
public class Decryptor {
    private final SecretKeySpec key;

    public Decryptor(String password) {
        try {
            // SHA-256 gives 32 bytes. Only the first 16 are used, which makes an AES-128 key.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
            this.key = new SecretKeySpec(digest, 0, 16, "AES");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A null plain text throws a RuntimeException.
     */
    public String encrypt(String plain) {
        try {
            // No IV is stored with the text, so decrypt has to use this same transformation and
            // key.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // NO_WRAP keeps the output on one line and matches the flag decrypt uses.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns "" for null input or text that does not decrypt with this key.
     */
    public String decrypt(String encrypted) {
        if (encrypted == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
