package com.alritra.gamesdk.gameutil.model;

import com.alritra.gamesdk.api.SDKCallBack;

/**
 * Data the GameUtil calls carry over the event bus.
 */
public class GameUtilModel {

    /** A third-party profile (the WeChat one) for setUserInfo, and whom to answer. */
    public static class USERINFO {
        public String platform;
        public String name;
        public String headurl;
        public String sex;
        public SDKCallBack.UserInfo callback;
    }
}
