/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, served by no registry): the WeChat app's
 * answer. toBundle and the subclasses' Bundle constructors carry it through an Intent's extras;
 * its type (1 auth, 2 share, 5 pay) tells handleIntent which subclass to build.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public static final String KEY_TYPE = "_wxapi_command_type";
    private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    public BaseResp() {
    }

    protected BaseResp(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
    }

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
    }
}
