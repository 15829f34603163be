/*
 * Wraps one private SharedPreferences file so every value passes through a Decryptor: the Editor
 * encrypts each value as text on the way in, and the getters decrypt it on the way out. Numbers
 * and booleans are stored as their decimal or true/false strings, so every typed getter goes
 * through getString and parses the result. Build an instance with Builder, then read directly, or
 * write through edit() followed by apply or commit.
 */
package com.cmcm.game.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.game.core.security.crypto.Decryptor;

/**
 * SharedPreferences whose values are stored encrypted with the builder's key.
 */
public class SecurePreferences {
    private final SharedPreferences preferences;
    private final Decryptor cipher;

    private SecurePreferences(Context context, String name, String key) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.cipher = new Decryptor(key);
    }

    public Decryptor getDecryptor() {
        return cipher;
    }

    public String getString(String key, String defValue) {
        // Reading with a null default tells an absent key apart from a stored value, and only
        // present values are decrypted. Decryptor.decrypt yields an empty string for text that
        // does not decrypt with this key.
        String value = preferences.getString(key, null);
        return value == null ? defValue : cipher.decrypt(value);
    }

    public int getInt(String key, int defValue) {
        String value = getString(key, null);
        return value == null ? defValue : Integer.parseInt(value);
    }

    public long getLong(String key, long defValue) {
        String value = getString(key, null);
        return value == null ? defValue : Long.parseLong(value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = getString(key, null);
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public Editor edit() {
        return new Editor();
    }

    public static class Builder {
        private final Context context;
        private String name;
        private String key;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public SecurePreferences build() {
            return new SecurePreferences(context, name, key);
        }
    }

    public class Editor {
        /**
         * Each Editor holds its own underlying editor, so changes made through one are written
         * only by that Editor's apply or commit.
         */
        private final SharedPreferences.Editor editor = preferences.edit();

        public Editor putString(String key, String value) {
            // A null value is passed on unencrypted, which SharedPreferences treats as removing
            // the key.
            editor.putString(key, value == null ? null : cipher.encrypt(value));
            return this;
        }

        public Editor put(String key, String value) {
            return putString(key, value);
        }

        public Editor putInt(String key, int value) {
            return putString(key, String.valueOf(value));
        }

        public Editor put(String key, int value) {
            return putInt(key, value);
        }

        public Editor putLong(String key, long value) {
            return putString(key, String.valueOf(value));
        }

        public Editor putBoolean(String key, boolean value) {
            return putString(key, String.valueOf(value));
        }

        public void apply() {
            editor.apply();
        }

        public boolean commit() {
            return editor.commit();
        }
    }
}
