/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, served by no registry): a WeChat Pay request.
 * The WeChat app's stand-in answers it with a PayResp echoing extData.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String extData;
}
