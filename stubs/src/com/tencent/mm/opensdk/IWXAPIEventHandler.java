/* Stand-in for the WeChat open SDK's IWXAPIEventHandler: receives WeChat's answer in the app's wxapi.WXEntryActivity. */
package com.tencent.mm.opensdk;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
