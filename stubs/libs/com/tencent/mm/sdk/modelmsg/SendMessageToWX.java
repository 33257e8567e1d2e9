// Stand-in for the WeChat SDK: no WeChat app on the device, so nothing is sent to it.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        /** Sends to a chat. */
        public static final int WXSceneSession = 0;
        /** Posts to Moments. */
        public static final int WXSceneTimeline = 1;

        public int scene;
        public WXMediaMessage message;
    }
}
