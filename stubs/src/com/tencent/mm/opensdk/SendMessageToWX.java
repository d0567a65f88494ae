/* Stand-in for the WeChat open SDK's SendMessageToWX: a share to a friend (session) or to moments (timeline). */
package com.tencent.mm.opensdk;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return BaseResp.TYPE_SENDMESSAGE;
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return TYPE_SENDMESSAGE;
        }
    }
}
