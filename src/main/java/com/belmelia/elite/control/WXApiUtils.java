/*
 * Wraps the WeChat Open SDK for login and link sharing, and starts the two share screens. One
 * shared instance keeps the latest application context. Each request builds and registers a fresh
 * IWXAPI before sending. WX_CODE and isWXLogin are public fields for other code to read and set;
 * both share-screen methods clear isWXLogin before launching.
 */
package com.belmelia.elite.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.belmelia.elite.activity.share.ShareModelActivity;
import com.belmelia.elite.activity.share.ShareMouldActivity;
import com.tencent.mm.opensdk.IWXAPI;
import com.tencent.mm.opensdk.SendAuth;
import com.tencent.mm.opensdk.SendMessageToWX;
import com.tencent.mm.opensdk.WXAPIFactory;
import com.tencent.mm.opensdk.WXMediaMessage;
import com.tencent.mm.opensdk.WXWebpageObject;

/**
 * 微信登录与分享
 */
public class WXApiUtils {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static WXApiUtils wxApiUtils;

    /** 微信授权返回的code */
    public String WX_CODE;
    /** 微信登录或分享完成 */
    public boolean isWXLogin;

    private Context context;

    private WXApiUtils() {
    }

    public static synchronized WXApiUtils getWXApiUtils(Context context) {
        if (wxApiUtils == null) {
            wxApiUtils = new WXApiUtils();
        }
        // The stored context is replaced on every call, always with the application context, so no
        // Activity is kept alive here.
        wxApiUtils.context = context.getApplicationContext();
        return wxApiUtils;
    }

    /**
     * Creates and registers a new API object on every call rather than reusing one.
     */
    public IWXAPI getWXApi() {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        api.registerApp(APP_ID);
        return api;
    }

    /**
     * 微信登录
     */
    public void wechatLogin() {
        SendAuth.Req req = new SendAuth.Req();
        // The userinfo scope asks WeChat for an authorization code tied to the user's profile. The
        // state string is returned with the response so it can be matched to this request.
        req.scope = "snsapi_userinfo";
        req.state = "elite_login";
        getWXApi().sendReq(req);
    }

    /**
     * 分享链接到微信
     * @param type 0 好友 1 朋友圈
     */
    public void shareUrlToWx(int type, String url, String title, String description, Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes the transaction string distinct per millisecond.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Only 1 selects Moments; 0 and every other value send the link to a chat.
        req.scene = type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        getWXApi().sendReq(req);
    }

    /**
     * 预告分享模板
     */
    public void mouldConfig(String uid, String hid, int type) {
        isWXLogin = false;
        Intent intent = new Intent(context, ShareModelActivity.class);
        // The context is the application context, which needs a new task to start an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("share_type", type);
        intent.putExtra("share_hid", hid);
        context.startActivity(intent);
    }

    /**
     * 直播分享模板
     */
    public void mouldLiveConfig(int type) {
        // Passes a null uid, so ShareMouldActivity receives a null share_uid extra.
        mouldLiveConfig(null, type);
    }

    public void mouldLiveConfig(String uid, int type) {
        isWXLogin = false;
        Intent intent = new Intent(context, ShareMouldActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("share_type", type);
        intent.putExtra("share_uid", uid);
        context.startActivity(intent);
    }
}
