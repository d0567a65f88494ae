/* Stand-in for the WeChat open SDK's IWXAPI: sends sign-in and share requests, and reads WeChat's answer from an intent. */
package com.tencent.mm.opensdk;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
