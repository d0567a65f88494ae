/* Stand-in for the Weibo SDK's UsersAPI: users/show of the (stand-in) api.weibo.com. */
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.HttpGet;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {
    private final Oauth2AccessToken accessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void show(long uid, RequestListener listener) {
        HttpGet.request("https://api.weibo.com/2/users/show.json?uid=" + uid
                + "&access_token=" + android.net.Uri.encode(accessToken.getToken()), listener);
    }
}
