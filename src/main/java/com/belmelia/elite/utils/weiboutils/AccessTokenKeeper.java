/*
 * Writes a Weibo Oauth2AccessToken's uid, access token, refresh token and expiry time into a
 * private preferences file under fixed keys.
 */
package com.belmelia.elite.utils.weiboutils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存微博Token到SharedPreferences
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("uid", token.getUid());
        editor.putString("access_token", token.getToken());
        editor.putString("refresh_token", token.getRefreshToken());
        editor.putLong("expires_in", token.getExpiresTime());
        // apply() saves asynchronously, so the data may not yet be on disk when the method
        // returns.
        editor.apply();
    }
}
