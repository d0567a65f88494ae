/* Stand-in for the WeChat open SDK's WXMediaMessage: title, description, thumb and the shared object. */
package com.tencent.mm.opensdk;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public String title;
    public String description;
    public Bitmap thumb;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setThumbImage(Bitmap thumb) {
        // The SDK's setThumbImage compresses the bitmap into thumbData bytes; this stub keeps the
        // Bitmap itself.
        this.thumb = thumb;
    }
}
