/* Stand-in for the WeChat open SDK's BaseReq: a request to WeChat. */
package com.tencent.mm.opensdk;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
