package com.alritra.gamesdk.api;

/**
 * The callbacks through which the SDK answers the game.
 */
public class SDKCallBack {

    /** 0 success (login JSON), 1 failure, -1 cancel, 2 offline game, 3 logout. */
    public interface Login {
        void callback(int code, String msg);
    }

    /** 0 success, 1 failure, -1 cancel, 2 processing, -2 timeout or no network, 3 uid mismatch. */
    public interface Pay {
        void callback(int code, String msg);
    }

    /** 0: the player confirmed leaving the game. */
    public interface Exit {
        /**
         * Any other code means the player stays; ThirdSDKManager sends -1 for that.
         */
        void callback(int code);
    }

    /** 0 success. */
    public interface Extend {
        /**
         * ThirdSDKManager answers every extension request with 1.
         */
        void callback(int code, String msg);
    }

    public interface UserInfo {
        void callback(int code, String msg);
    }

    /** 0 success. */
    public interface LoginConfig {
        void callback(int code, String msg);
    }

    /** The WeChat share result (WeChat's errCode, 0 ok). */
    public interface Weixin {
        void callback(int code);
    }

    /** What the player did outside the game's own flow (0: left the game from the exit intent). */
    public interface UserAction {
        void callback(int code);
    }
}
