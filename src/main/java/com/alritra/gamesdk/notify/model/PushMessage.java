package com.alritra.gamesdk.notify.model;

/**
 * A push message: its text, id, the game's payload and its kind.
 */
public class PushMessage {
    public String alert;
    public String typushid;
    public String payload;
    /**
     * Set to 3 by TyNotifyReceiver when the broadcast carries no state.
     */
    public int state;
}
