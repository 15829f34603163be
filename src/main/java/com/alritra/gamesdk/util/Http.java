/*
 * Reads JSON answers and the device ids the SDK sends. Each telephony id getter reads one id,
 * keeps "" when a SecurityException blocks the read, and passes the result through
 * AlriTraUtil.desEncodeString.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server answers as JSON, and the device ids the SDK sends, encoded.
 */
public class Http {

    /** Throws JSONException for null or for text that is not a JSON object. */
    public static JSONObject parseJson(String text) throws JSONException {
        // Turns null into a JSONException, so callers such as OrderInfoResult4WX only need to
        // catch that one exception type.
        if (text == null) {
            throw new JSONException("no text to parse");
        }
        return new JSONObject(text);
    }

    public static String getEncryptDeviceId(Context context) {
        // Starts as "", so a blocked read still passes an encoded value on instead of throwing.
        String id = "";
        try {
            id = telephony(context).getDeviceId();
        } catch (SecurityException e) {
            SDKLog.e("no device id: " + e);
        }
        return AlriTraUtil.desEncodeString(id);
    }

    public static String getEncryptIMSI(Context context) {
        // Same pattern as the device id: "" when the permission is missing.
        String id = "";
        try {
            id = telephony(context).getSubscriberId();
        } catch (SecurityException e) {
            SDKLog.e("no IMSI: " + e);
        }
        return AlriTraUtil.desEncodeString(id);
    }

    public static String getEncryptICCID(Context context) {
        // Same pattern for the SIM serial number.
        String id = "";
        try {
            id = telephony(context).getSimSerialNumber();
        } catch (SecurityException e) {
            SDKLog.e("no ICCID: " + e);
        }
        return AlriTraUtil.desEncodeString(id);
    }

    public static String getEncryptAndroidId(Context context) {
        // Reads ANDROID_ID through Settings.Secure with no try block around it, unlike the
        // telephony ids above.
        return AlriTraUtil.desEncodeString(
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
