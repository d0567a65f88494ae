/*
 * Receives WeChat's login and share results: onCreate hands its intent to the shared IWXAPI, which
 * calls onResp, and then finishes at once. A successful login stores the auth code in
 * WXApiUtils.WX_CODE and raises isWXLogin; a successful share raises isWXLogin and
 * Global.isWXShare. Responses with any other error code change nothing.
 */
package com.belmelia.elite.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.WXApiUtils;
import com.tencent.mm.opensdk.BaseResp;
import com.tencent.mm.opensdk.IWXAPIEventHandler;
import com.tencent.mm.opensdk.SendAuth;

/**
 * 微信登录和分享的回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXApiUtils.getWXApiUtils(this).getWXApi().handleIntent(getIntent(), this);
        // Has no screen of its own, so it closes as soon as the response is handled.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any error code, including a user cancel, leaves the flags untouched.
        if (resp.errCode != BaseResp.ERR_OK) {
            return;
        }
        WXApiUtils wxApiUtils = WXApiUtils.getWXApiUtils(this);
        if (resp.getType() == BaseResp.TYPE_SENDAUTH) {
            wxApiUtils.WX_CODE = ((SendAuth.Resp) resp).code;
            wxApiUtils.isWXLogin = true;
        } else if (resp.getType() == BaseResp.TYPE_SENDMESSAGE) {
            wxApiUtils.isWXLogin = true;
            Global.isWXShare = true;
        }
    }
}
