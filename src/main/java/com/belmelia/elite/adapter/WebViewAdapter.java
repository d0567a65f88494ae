/*
 * Builds a container holding one WebView for the context it was given. initWebView creates a fresh
 * layout and WebView on each call, so every call yields a separate view tree.
 */
package com.belmelia.elite.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

public class WebViewAdapter {

    private Context context;
    @IdRes
    public static final int WEB_VIEW_MAIN = 0x0012;

    /**
     * Leaves context unset and only logs an error message asking callers not to use this
     * constructor.
     */
    public WebViewAdapter() {
        Log.e("WebViewAdapter", "请不要用此构造方法！");
    }

    public WebViewAdapter(Context context) {
        this.context = context;
    }

    public RelativeLayout initWebView() {
        LayoutParams rootlayout_Params;
        RelativeLayout rootlayout = new RelativeLayout(context);
        // The root is sized 1 by 1 pixel, and the WebView fills its parent, so the WebView is
        // effectively 1 by 1 as well.
        rootlayout_Params = new LayoutParams(1, 1);
        rootlayout.setLayoutParams(rootlayout_Params);

        LayoutParams web_Params;
        WebView webView = new WebView(context);
        web_Params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(web_Params);
        // The alpha byte is zero, which makes the WebView's background fully transparent.
        webView.setBackgroundColor(0x00ffffff);
        // The fixed id WEB_VIEW_MAIN lets callers find the WebView inside the returned layout.
        webView.setId(WEB_VIEW_MAIN);
        webView.setVisibility(View.VISIBLE);

        rootlayout.addView(webView, web_Params);
        return rootlayout;
    }

}
