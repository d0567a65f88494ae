/*
 * Keeps one shared instance that wraps the Weibo SDK's WbShareHandler, used to check for the
 * client and to share a web page. Each getWBApiUtils call replaces the handler with one built on
 * the context passed in, so the most recent caller's context is the one used.
 */
package com.belmelia.elite.utils.weiboutils;

import android.content.Context;
import android.graphics.Bitmap;

import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.WXApiUtils;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * 微博分享
 */
public class WBApiUtils {
    private static WBApiUtils wbApiUtils;

    private WbShareHandler shareHandler;
    private Context context;

    private WBApiUtils() {
    }

    public static synchronized WBApiUtils getWBApiUtils(Context context) {
        if (wbApiUtils == null) {
            wbApiUtils = new WBApiUtils();
        }
        // The application context stored here is what sendMessage passes to WXApiUtils.
        wbApiUtils.context = context.getApplicationContext();
        wbApiUtils.shareHandler = new WbShareHandler(context);
        return wbApiUtils;
    }

    /** 是否安装了微博客户端 */
    public boolean isInstall() {
        return shareHandler.isWbAppInstalled();
    }

    /**
     * 分享链接到微博
     */
    public void sendMessage(String url, String title, String description, Bitmap thumb) {
        //分享完成标记，分享页返回时读取
        WXApiUtils.getWXApiUtils(context).isWXLogin = true;
        // Both flags are set before the share starts, so they hold whether the share later
        // succeeds or not.
        Global.isWXShare = true;
        shareHandler.shareWebpage(url, title, description, thumb);
    }
}
