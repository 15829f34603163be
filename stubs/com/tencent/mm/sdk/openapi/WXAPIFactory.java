/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, served by no registry). No WeChat app runs
 * here: its part is played by tests. sendReq keeps the request in lastReq (false, and nothing
 * kept, when package com.tencent.mm is not installed); the test answers it by starting the app's
 * <package>.wxapi.WXEntryActivity (auth, share) or WXPayEntryActivity (pay) with extras written by
 * resp.toBundle(bundle). handleIntent rebuilds the resp from those extras and calls onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    /** The app id last given to registerApp. */
    public static volatile String registeredAppId;
    /** The last request sent to WeChat, waiting for the WeChat app's stand-in to answer it. */
    public static volatile BaseReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                registeredAppId = appId;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
                lastReq = req;
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null) {
                    return false;
                }
                BaseResp resp;
                switch (extras.getInt(BaseResp.KEY_TYPE)) {
                    case SendAuth.TYPE:
                        resp = new SendAuth.Resp(extras);
                        break;
                    case SendMessageToWX.TYPE:
                        resp = new SendMessageToWX.Resp(extras);
                        break;
                    case PayResp.TYPE:
                        resp = new PayResp(extras);
                        break;
                    default:
                        return false;
                }
                handler.onResp(resp);
                return true;
            }
        };
    }
}
