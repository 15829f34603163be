/*
 * Reads the SIM operator code through the telephony service of the SDK's stored context.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.alritra.gamesdk.data.DataManager;

public class Util {

    /** The SIM's operator code (MCC+MNC, e.g. "46000"), "" without a SIM. */
    public static String getPhoneType() {
        TelephonyManager tm = (TelephonyManager) DataManager.getInstance().getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service is handled like a missing SIM.
        String operator = tm == null ? null : tm.getSimOperator();
        // Null becomes "", so callers can concatenate or compare without a null check.
        return operator == null ? "" : operator;
    }
}
