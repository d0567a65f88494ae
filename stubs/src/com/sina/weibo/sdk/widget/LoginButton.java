/*
 * Stand-in for the Weibo SDK's LoginButton. A click signs in the account named by the setting
 * stubs.weibo.account (default "wbuser") at the stand-in Weibo server:
 *   GET https://api.weibo.com/oauth2/stub_authorize?account=<name>&client_id=<app key>
 *   -> 200 {"uid":"<uid>","access_token":"<token>","expires_in":"<seconds>"}
 *      (any other status: the body is the error, delivered as onWeiboException)
 * and hands the listener onComplete(Bundle "uid", "access_token", "expires_in" as strings)
 * on the main looper.
 */
package com.sina.weibo.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.HttpGet;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginButton extends Button implements View.OnClickListener {
    private AuthInfo authInfo;
    private WeiboAuthListener authListener;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public void setWeiboAuthInfo(AuthInfo authInfo, WeiboAuthListener authListener) {
        this.authInfo = authInfo;
        this.authListener = authListener;
    }

    public void setStyle(int style) {
        // the stand-in keeps the look its layout gives it
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the stand-in signs in over HTTP, not through another activity
    }

    @Override
    public void onClick(View v) {
        if (authInfo == null || authListener == null) {
            return;
        }
        String account = System.getProperty("stubs.weibo.account", "wbuser");
        HttpGet.request("https://api.weibo.com/oauth2/stub_authorize?account=" + Uri.encode(account)
                + "&client_id=" + Uri.encode(authInfo.getAppKey()), new RequestListener() {
            @Override
            public void onComplete(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    Bundle values = new Bundle();
                    values.putString("uid", json.getString("uid"));
                    values.putString("access_token", json.getString("access_token"));
                    values.putString("expires_in", json.getString("expires_in"));
                    authListener.onComplete(values);
                } catch (JSONException e) {
                    authListener.onWeiboException(new WeiboException(response));
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                authListener.onWeiboException(e);
            }
        });
    }
}
