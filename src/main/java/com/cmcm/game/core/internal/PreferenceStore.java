/*
 * Process-wide encrypted preference store named cm_prefer, with typed accessors for account and
 * device values. init creates the single instance, then runs a version check on every call. The
 * check migrates older data up to LATEST_VERSION and records that version. init must run before
 * any static accessor, since those read the instance without a null check.
 */
package com.cmcm.game.core.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.game.core.prefs.SecurePreferences;
import com.cmcm.game.core.security.crypto.Decryptor;
import com.cmcm.game.core.support.prefs.EditorCompat;

public final class PreferenceStore {
    private static final String SP_NAME = "cm_prefer";
    private static final String SP_KEY = "YOUR_PREFS_KEY";
    /**
     * The schema version is kept inside the store itself; a stored 0 means no version was
     * recorded.
     */
    private static final String KEY_SP_VERSION = "sp_version";

    private static final int LATEST_VERSION = 2;

    /**
     * volatile so the double-checked init publishes a fully built instance.
     */
    private static volatile PreferenceStore instance;

    private final SecurePreferences store;

    static void init(Context context) {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore(context);
                }
            }
        }
        // Runs on every init call, not only when the instance is created; once version 2 is stored
        // it does nothing.
        instance.checkVersion(context);
    }

    public static synchronized SecurePreferences getStore() {
        return instance.store;
    }

    public static PreferenceStore getInstance() {
        return instance;
    }

    public SecurePreferences.Editor getEditor() {
        return store.edit();
    }

    public long getLong(String key, long defValue) {
        return store.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return store.getBoolean(key, defValue);
    }

    public Decryptor getDecryptor() {
        return store.getDecryptor();
    }

    private PreferenceStore(Context context) {
        this.store = new SecurePreferences.Builder(context).name(SP_NAME).key(SP_KEY).build();
    }

    private void checkVersion(Context context) {
        int version = this.store.getInt(KEY_SP_VERSION, 0);
        // A stored 0 runs both migrations and a stored 1 runs only the device-info step; both then
        // write 2. A stored value above 2 throws.
        if (LATEST_VERSION != version) {
            if (LATEST_VERSION > version) {
                migrate(context, version);
                // The version is written only after migrate returns, so an exception during
                // migration leaves the old version and the steps run again on the next init.
                this.store.edit().putInt(KEY_SP_VERSION, LATEST_VERSION).apply();
            } else if (LATEST_VERSION < version) {
                throw new RuntimeException("cm share preferences state confusion!");
            }
        }
    }

    private void migrate(Context context, int version) {
        if (version < 1) {
            migrateLegacyPrefs(context);
        }
        if (version < LATEST_VERSION) {
            migrateDeviceInfo(context);
        }
    }

    private void migrateLegacyPrefs(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SecurePreferences.Editor copies = this.store.edit();
        SharedPreferences.Editor removals = preferences.edit();
        // Every legacy entry is copied as a string and queued for removal from the plain
        // preferences file.
        for (String name : preferences.getAll().keySet()) {
            copies.putString(name, preferences.getString(name, null));
            removals.remove(name);
        }
        // the store keeps its values under the same names in the same file: removals go first
        EditorCompat.getInstance().apply(removals);
        // The copies are applied after the removals, together with the current SDK level under
        // sdk_level.
        copies.putInt("sdk_level", Build.VERSION.SDK_INT).apply();
    }

    private void migrateDeviceInfo(Context context) {
        DeviceAccountReader.DeviceAccount account = DeviceAccountReader.readDeviceAccount(context);
        // A found device account replaces the stored device id and password and clears the access
        // token.
        if (account != null) {
            this.store.edit().putString("access_token", "").putString("device_id", account.getDeviceId()).putString("device_pwd", account.getDevicePwd()).apply();
        }
        // If there is still no device id, the result of getAndroidId is stored, which makes its
        // random fallback persistent.
        if (TextUtils.isEmpty(this.store.getString("device_id", ""))) {
            this.store.edit().putString("device_id", JsonUtil.getAndroidId(context)).apply();
        }
    }

    public static String getAccessToken() {
        return getStore().getString("access_token", "");
    }

    public static void setAccessToken(String accessToken) {
        getStore().edit().putString("access_token", accessToken).apply();
    }

    public static int getAccountType() {
        return getStore().getInt("account_type", 0);
    }

    public static void setAccountType(int type) {
        getStore().edit().putInt("account_type", type).apply();
    }

    public static String getDeviceId() {
        return getStore().getString("device_id", "");
    }

    public static void setDeviceId(String deviceId) {
        getStore().edit().putString("device_id", deviceId).apply();
    }

    public static String getDevicePwd() {
        return getStore().getString("device_pwd", "");
    }

    public static void setDevicePwd(String pwd) {
        getStore().edit().putString("device_pwd", pwd).apply();
    }

    /**
     * The uid lives under uid_tmp and reads as 0 when unset.
     */
    public static long getUid() {
        return getStore().getLong("uid_tmp", 0L);
    }

    public static void setUid(long uid) {
        getStore().edit().putLong("uid_tmp", uid).apply();
    }
}
