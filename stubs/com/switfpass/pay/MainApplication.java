/*
 * Stand-in for the SwiftPass pay plugin (served by no registry): its trade-type constant.
 */
package com.switfpass.pay;

public class MainApplication {
    public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
