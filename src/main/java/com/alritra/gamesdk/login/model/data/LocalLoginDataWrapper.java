package com.alritra.gamesdk.login.model.data;

import org.json.JSONObject;

/**
 * One account kept on this device: the login answer's user fields with its uid under "id".
 */
public class LocalLoginDataWrapper {
    /**
     * Fields are read with optString, so a missing field reads "" instead of throwing.
     */
    private final JSONObject data;

    public LocalLoginDataWrapper(JSONObject data) {
        this.data = data;
    }

    /** The bound mobile number, "" when none. */
    public String getPhone() {
        return data.optString("mobile");
    }

    /** The game server's login token of this account. */
    public String getToken() {
        return data.optString("token");
    }
}
