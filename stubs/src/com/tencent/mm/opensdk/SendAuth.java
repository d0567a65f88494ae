/* Stand-in for the WeChat open SDK's SendAuth: the sign-in request and its answer (a code). */
package com.tencent.mm.opensdk;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return BaseResp.TYPE_SENDAUTH;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public int getType() {
            return TYPE_SENDAUTH;
        }
    }
}
