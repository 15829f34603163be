/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, served by no registry): the answer to a
 * PayReq, delivered to the app's wxapi.WXPayEntryActivity.
 */
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public static final int TYPE = 5;

    public String extData;

    public PayResp() {
    }

    public PayResp(Bundle bundle) {
        super(bundle);
        extData = bundle.getString("_wxapi_payresp_extdata");
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("_wxapi_payresp_extdata", extData);
    }
}
