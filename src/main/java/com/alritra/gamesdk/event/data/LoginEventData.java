package com.alritra.gamesdk.event.data;

import android.content.Context;

import com.alritra.gamesdk.api.SDKCallBack;

public class LoginEventData {

    /** What a third-party SDK gets for a login, switch, exit or extension request. */
    public static class Login {
        /** The activity the SDK starts from. */
        public Context context;
        public String sdkName;
        public String thirdExtendInfo;
        public SDKCallBack.Extend extend;
        public SDKCallBack.Exit exit;
    }
}
