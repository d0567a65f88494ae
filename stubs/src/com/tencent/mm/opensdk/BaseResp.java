/* Stand-in for the WeChat open SDK's BaseResp: WeChat's answer; errCode ERR_OK is success. */
package com.tencent.mm.opensdk;

public abstract class BaseResp {
    public static final int ERR_OK = 0;
    public static final int ERR_COMM = -1;
    public static final int TYPE_SENDAUTH = 1;
    public static final int TYPE_SENDMESSAGE = 2;

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
