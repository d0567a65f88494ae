/*
 * Stand-in for the Weibo SDK's share handler. The stand-in Weibo client is always there and
 * always shares: shareWebpage opens WbShareActivity (the Weibo client's share screen), which
 * closes at once, so the sharing screen pauses and resumes as with the real client.
 */
package com.sina.weibo.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public class WbShareHandler {
    private final Context context;

    public WbShareHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Always true here, unlike the SDK, which checks installation.
     */
    public boolean isWbAppInstalled() {
        return true;
    }

    public void shareWebpage(String url, String title, String description, Bitmap thumb) {
        Intent intent = new Intent(context, WbShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        context.startActivity(intent);
    }
}
