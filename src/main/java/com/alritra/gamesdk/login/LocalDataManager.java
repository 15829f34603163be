package com.alritra.gamesdk.login;

import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The accounts that logged in on this device, kept as a JSON array of objects with the uid under
 * "id". release() drops what is held in memory; the next call reads the store again.
 */
public class LocalDataManager {
    private static final String KEY = "local_login_data";
    private static final LocalDataManager ins = new LocalDataManager();

    private JSONArray accounts;

    public static LocalDataManager getIns() {
        return ins;
    }

    public synchronized String getLocalLoginData() {
        return accounts().toString();
    }

    /** The account of that uid, null when none is kept. */
    public synchronized LocalLoginDataWrapper getUserInfoWrapperById(String uid) {
        JSONArray list = accounts();
        for (int i = 0; i < list.length(); i++) {
            JSONObject account = list.optJSONObject(i);
            if (account != null && account.optString("id").equals(uid)) {
                return new LocalLoginDataWrapper(account);
            }
        }
        return null;
    }

    /** Keeps the account (with its uid under "id"), in place of an earlier one with that uid. */
    public synchronized void saveLoginData(JSONObject account) {
        JSONArray list = accounts();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject old = list.optJSONObject(i);
            if (old != null && !old.optString("id").equals(account.optString("id"))) {
                kept.put(old);
            }
        }
        kept.put(account);
        accounts = kept;
        DataManager.getInstance().putString(KEY, kept.toString());
    }

    public synchronized void release() {
        accounts = null;
    }

    private JSONArray accounts() {
        if (accounts == null) {
            try {
                accounts = new JSONArray(DataManager.getInstance().getString(KEY, "[]"));
            } catch (JSONException e) {
                SDKLog.e("bad local accounts", e);
                accounts = new JSONArray();
            }
        }
        return accounts;
    }
}
