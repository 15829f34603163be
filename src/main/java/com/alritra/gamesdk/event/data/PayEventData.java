package com.alritra.gamesdk.event.data;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.pay.model.OrderInfo;

public class PayEventData {

    public enum ProductType {
        CHARGE_DIRECT, CONSUME_DIAMOND
    }

    /** A purchase the game asks for. */
    public static class PayReq {
        public String prodId;
        public String prodName;
        public String prodCount;
        public String appInfo;
        public String gameId;
        public ProductType productType;
        public SDKCallBack.Pay pay;
    }

    /** The pay channel chosen for an order: its name, as the pay SDKs are registered. */
    public static class PayType {
        public String paytype;
    }

    /**
     * An order on its way to the pay SDK: the game's request (its callback is payReq.pay), the
     * server's order answer (text) and the order read from it.
     */
    public static class PayData {
        public PayReq payReq;
        public Object obj;
        public OrderInfo orderInfo;
        public PayType payType;
    }
}
