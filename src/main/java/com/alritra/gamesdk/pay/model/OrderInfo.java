package com.alritra.gamesdk.pay.model;

import org.json.JSONObject;

/**
 * An order made on the game server (read from its answer by the pay flow).
 */
public class OrderInfo {
    /**
     * String fields are "" when the answer lacks them, and chargeData is null then.
     */
    public String platformOrderId;
    public String buttonName;
    /** The price in yuan, as text. */
    public String chargeTotal;
    public String chargeType;
    /** What the pay channel needs to start paying (WeChat: appid, partnerid, prepayid, ...). */
    public JSONObject chargeData;
}
