/* Stand-in for the Weibo SDK's Oauth2AccessToken: the token a sign-in returns, read from its Bundle. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private String phoneNum = "";
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.uid = bundle.getString("uid", "");
        accessToken.token = bundle.getString("access_token", "");
        accessToken.refreshToken = bundle.getString("refresh_token", "");
        accessToken.phoneNum = bundle.getString("phone_num", "");
        String expiresIn = bundle.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn) && !expiresIn.equals("0")) {
            accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
