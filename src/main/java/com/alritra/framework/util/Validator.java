/*
 * Offers two static checks: isValidString accepts any non-null, non-empty string, including
 * whitespace only, and isValidJson is true when the text parses as a JSON object, logging the text
 * when parsing fails.
 */
package com.alritra.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Validator {
    static String TAG = Validator.class.getSimpleName();
    public static boolean isValidString(String str) {
        if (str != null && !str.equals("")) {
            return true;
        }

        return false;
    }

    public static boolean isValidJson(String jsonStr) {
        boolean isValid = false;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj != null)
                isValid = true;
        } catch (JSONException e) {
            android.util.Log.e(TAG, "error cmd - " + jsonStr);
            e.printStackTrace();
        }

        return isValid;
    }
}
