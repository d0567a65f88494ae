/*
 * Part of the Weibo SDK stand-in: GETs a URL of the stand-in api.weibo.com on a background
 * thread and hands the body (or a WeiboException with the error body) to a RequestListener
 * on the main looper.
 */
package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpGet {

    public static void request(final String url, final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    int code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while (in != null && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    conn.disconnect();
                    if (code == 200) {
                        body = out.toString("UTF-8");
                    } else {
                        error = out.size() > 0 ? out.toString("UTF-8") : "HTTP " + code;
                    }
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final String result = body;
                final String message = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            listener.onComplete(result);
                        } else {
                            listener.onWeiboException(new WeiboException(message));
                        }
                    }
                });
            }
        }).start();
    }
}
