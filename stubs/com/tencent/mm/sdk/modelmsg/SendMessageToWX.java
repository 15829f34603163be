/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, served by no registry): sharing a message to
 * a chat (WXSceneSession) or to Moments (WXSceneTimeline). The answer is a plain Resp (errCode).
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendMessageToWX {
    public static final int TYPE = 2;

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }

    public static class Resp extends BaseResp {
        public Resp() {
        }

        public Resp(Bundle bundle) {
            super(bundle);
        }

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
