/* Stand-in for the Weibo SDK's User model: the fields of users/show that the app reads. */
package com.sina.weibo.sdk.openapi.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String id;
    public String idstr;
    public String screen_name;
    public String gender;
    public String province;
    public String city;
    public String lang;
    public String profile_image_url;

    public static User parse(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            if (!json.has("id")) {
                return null;
            }
            User user = new User();
            user.id = json.optString("id", "");
            user.idstr = json.optString("idstr", user.id);
            user.screen_name = json.optString("screen_name", "");
            user.gender = json.optString("gender", "n");
            user.province = json.optString("province", "");
            user.city = json.optString("city", "");
            user.lang = json.optString("lang", "");
            user.profile_image_url = json.optString("profile_image_url", "");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
