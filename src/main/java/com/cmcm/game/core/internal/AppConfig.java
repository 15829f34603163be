/*
 * Copies the game id, channel id and notify URL from the app's manifest meta-data into
 * PreferenceStore, then serves them back as strings. readManifestConfig throws a RuntimeException
 * when the game id or notify URL is missing or empty, so a misconfigured manifest fails as soon as
 * GameSdk.install runs.
 */
package com.cmcm.game.core.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * for game-core, read common configuration from AndroidManifest.xml
 */
public final class AppConfig {

    static void readManifestConfig(Context context) {
        ApplicationInfo info;
        try {
            info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }

        int gameId = getMetaInt(info, "CM_GAME_ID");
        int channel = DesCipher.getChannelId(context);
        // 没有得到渠道号时默认为1
        int channelId = channel == -1 ? 1 : channel;
        String notifyUrl = getMetaString(info, "CM_NOTIFY_URI");

        PreferenceStore.getStore()
                .edit()
                .put("game_id", gameId)
                .put("channel_id", channelId)
                .put("notify_url", notifyUrl)
                .apply();
    }

    public static String getGameId() {
        // Formats the stored int as decimal text, e.g. 1024 becomes "1024"; "-1" means
        // readManifestConfig has not stored a value.
        return "" + PreferenceStore.getStore().getInt("game_id", -1);
    }

    public static String getChannelId() {
        return "" + PreferenceStore.getStore().getInt("channel_id", -1);
    }

    public static String getNotifyUrl() {
        return PreferenceStore.getStore().getString("notify_url", "");
    }

    private static int getMetaInt(ApplicationInfo info, String key) {
        int value;
        try {
            // Bundle.getInt falls back to -1 when the key is absent or holds a non-int value, and
            // a null metaData throws here and is wrapped.
            value = info.metaData.getInt(key, -1);
        } catch (Exception e) {
            throw new RuntimeException("can not resolve " + key
                    + " in AndroidManifest.xml!", e);
        }
        // Because -1 doubles as the missing marker, a configured id of -1 is rejected too.
        if (value == -1) {
            throw new RuntimeException("can not resolve " + key
                    + " in AndroidManifest.xml or it's empty!");
        }
        return value;
    }

    private static String getMetaString(ApplicationInfo info, String key) {
        String value;
        try {
            value = info.metaData.getString(key);
        } catch (Exception e) {
            throw new RuntimeException("can not resolve " + key
                    + " in AndroidManifest.xml!", e);
        }
        // Rejects both null, from an absent or non-string entry, and an empty string.
        if (TextUtils.isEmpty(value)) {
            throw new RuntimeException("can not resolve " + key
                    + " in AndroidManifest.xml or it's empty!");
        }
        return value;
    }
}
