/*
 * Stand-in for the WeChat and Weibo sign-in servers (HTTPS on api.weixin.qq.com and
 * api.weibo.com). A stub authorize endpoint issues a code (WeChat) or a token (Weibo) for an
 * account name, as the sign-in stand-ins ask for it; the rest are the endpoints the app and the
 * Weibo UsersAPI stand-in call. Accounts get stable ids derived from their names.
 */
package stubs;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SignIn {
    /** WeChat code -> account, access_token -> account; Weibo access_token -> account. */
    private final Map<String, String> wxCodes = new HashMap<String, String>();
    private final Map<String, String> wxTokens = new HashMap<String, String>();
    private final Map<String, String> wbTokens = new HashMap<String, String>();
    private final ObjectStore store;

    public SignIn(ObjectStore store) {
        this.store = store;
    }

    public static String wxOpenid(String account) {
        return "o" + Long.toHexString(id(account)) + "wx";
    }

    public static String wxUnionid(String account) {
        return "u" + Long.toHexString(id(account)) + "wx";
    }

    public static long weiboUid(String account) {
        return 5000000000L + id(account);
    }

    private static long id(String account) {
        return (account.hashCode() & 0x7fffffffL) % 1000000000L;
    }

    /** The answer for a sign-in path, or null if the path is not one of these. */
    public synchronized Http.Resp handle(Http.Req req) {
        String path = req.path;
        JSONObject o = new JSONObject(true);
        int status = 200;
        if (path.equals("/stub/authorize")) {
            String account = req.param("account");
            if (account == null || account.isEmpty()) {
                o.put("errcode", 40013);
                o.put("errmsg", "invalid account");
            } else {
                String code = UUID.randomUUID().toString().replace("-", "");
                wxCodes.put(code, account);
                o.put("code", code);
            }
        } else if (path.equals("/sns/oauth2/access_token")) {
            // The appid, secret and grant_type parameters are never read and only the code is
            // checked; the code is removed on use, so each one works once.
            String account = wxCodes.remove(String.valueOf(req.param("code")));
            if (account == null) {
                o.put("errcode", 40029);
                o.put("errmsg", "invalid code");
            } else {
                String token = "wx" + UUID.randomUUID().toString().replace("-", "");
                wxTokens.put(token, account);
                o.put("access_token", token);
                // expires_in is only reported: tokens in these maps never expire and no path here
                // accepts the refresh_token, unlike WeChat, where the token lapses after that many
                // seconds.
                o.put("expires_in", 7200);
                o.put("refresh_token", "r" + token);
                o.put("openid", wxOpenid(account));
                o.put("scope", "snsapi_userinfo");
                o.put("unionid", wxUnionid(account));
            }
        } else if (path.equals("/sns/userinfo")) {
            String account = wxTokens.get(String.valueOf(req.param("access_token")));
            if (account == null || !wxOpenid(account).equals(req.param("openid"))) {
                o.put("errcode", 40001);
                o.put("errmsg", "invalid credential, access_token is invalid or not latest");
            } else {
                o.put("openid", wxOpenid(account));
                o.put("nickname", account);
                // Sex, language and place are the same for every account, where WeChat returns
                // each user's own.
                o.put("sex", 1);
                o.put("language", "zh_CN");
                o.put("city", "Beijing");
                o.put("province", "Beijing");
                o.put("country", "CN");
                o.put("headimgurl", avatar("wx", account));
                o.put("privilege", new com.alibaba.fastjson.JSONArray());
                o.put("unionid", wxUnionid(account));
            }
        } else if (path.equals("/oauth2/stub_authorize")) {
            String account = req.param("account");
            if (account == null || account.isEmpty()) {
                status = 400;
                o.put("error", "invalid_request");
                o.put("error_code", 21323);
            } else {
                String token = "wb" + UUID.randomUUID().toString().replace("-", "");
                wbTokens.put(token, account);
                o.put("uid", String.valueOf(weiboUid(account)));
                o.put("access_token", token);
                o.put("expires_in", "86400");
            }
        } else if (path.equals("/2/users/show.json")) {
            String account = wbTokens.get(String.valueOf(req.param("access_token")));
            // Only a uid that matches the token's account passes; Weibo's users/show also takes
            // screen_name in place of uid, which fails here.
            if (account == null || !String.valueOf(weiboUid(account)).equals(req.param("uid"))) {
                status = 400;
                o.put("error", "invalid_access_token");
                o.put("error_code", 21332);
                o.put("request", "/2/users/show.json");
            } else {
                o.put("id", weiboUid(account));
                o.put("idstr", String.valueOf(weiboUid(account)));
                o.put("screen_name", account);
                o.put("name", account);
                o.put("province", "11");
                o.put("city", "1");
                o.put("location", "北京 东城区");
                o.put("gender", "m");
                o.put("lang", "zh-cn");
                o.put("profile_image_url", avatar("wb", account));
                o.put("avatar_large", avatar("wb", account));
            }
        } else {
            return null;
        }
        return Http.Resp.text(status, "application/json; charset=utf-8", o.toJSONString());
    }

    /** An avatar picture for the account, put in the object store and served by media.example. */
    private String avatar(String kind, String account) {
        String key = "avatar/" + kind + "_" + Long.toHexString(id(account)) + ".png";
        if (store.get(key) == null) {
            store.put(key, Png.solid(64, 64, 0xff000000 | (int) (id(account) * 2654435761L)), "image/png");
        }
        return "http://media.example/" + key;
    }
}
