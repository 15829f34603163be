package com.alritra.gamesdk.util;

import com.alritra.framework.util.Validator;

public class SDKValid {

    /** Only null and "" are invalid, as in the framework's Validator. */
    public static boolean IsValidString(String str) {
        // Text of only spaces passes, so trim first when that matters.
        return Validator.isValidString(str);
    }
}
