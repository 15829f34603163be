/*
 * JSONObject subclass adding putSafe and getStringOrDefault, which catch JSONException instead of
 * throwing; the remaining overrides just delegate to JSONObject.
 */
package com.cmcm.game.core.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * add put for safe.
 */
public class JsonMap extends JSONObject {
    public JsonMap() {
        super();
    }
    public JsonMap(String jsonData) throws JSONException{
        super(jsonData);
    }

    /**
     * Empty body, so exceptions passed here are dropped.
     */
    private void logJsonError(JSONException e) {

    }

    JsonMap putSafe(String name, Object value) {
        JsonMap jsonMap = null;
        try {
            // JSONObject.put returns this object, so the cast holds; if put throws, for example on
            // a null name or a NaN number, null is returned instead of this.
            jsonMap = (JsonMap) super.put(name, value);
        } catch (JSONException e) {
            logJsonError(e);
        }
        return jsonMap;
    }

    String getStringOrDefault(String name, String defaultVal) {
        String value = defaultVal;
        try {
            // A missing key throws and leaves defaultVal as the result, e.g.
            // getStringOrDefault("title", "") on {} yields "".
            value = super.getString(name);
        } catch (JSONException e) {
            logJsonError(e);
        }
        return value;
    }

    @Override
    public boolean getBoolean(String name) throws JSONException {
        return super.getBoolean(name);
    }

    @Override
    public double getDouble(String name) throws JSONException {
        return super.getDouble(name);
    }

    @Override
    public int getInt(String name) throws JSONException {
        return super.getInt(name);
    }

    @Override
    public long getLong(String name) throws JSONException {
        return super.getLong(name);
    }

    @Override
    public String getString(String name) throws JSONException {
        return super.getString(name);
    }

    @Override
    public JSONArray getJSONArray(String name) throws JSONException {
        return super.getJSONArray(name);
    }

    @Override
    public JSONObject getJSONObject(String name) throws JSONException {
        return super.getJSONObject(name);
    }
}
