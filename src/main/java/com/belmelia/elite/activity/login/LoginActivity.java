/*
 * Login screen with three routes. Mobile login opens another screen. WeChat login is started
 * through WXApiUtils; when onResume finds its login flag set, the returned code is exchanged for a
 * token and openid, and then for the user profile. Weibo login runs through the SDK LoginButton,
 * whose AuthListener loads the user with UsersAPI and rebuilds it in the same JSON field names as
 * the WeChat profile. Both routes end in goMainAct, which registers the profile with the server
 * and, on success, stores the login flag and the user before opening MainActivity. One progress
 * dialog is shown when a login starts and hidden on each ending path.
 */
package com.belmelia.elite.activity.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belmelia.elite.BaseActivity;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.MainActivity;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.control.WXApiUtils;
import com.belmelia.elite.entity.WxUser;
import com.belmelia.elite.utils.manager.AppManager;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.L;
import com.belmelia.elite.utils.tools.SPObject;
import com.belmelia.elite.utils.tools.SPPrivateUtils;
import com.belmelia.elite.utils.tools.T;
import com.belmelia.elite.utils.tools.Tools;
import com.belmelia.elite.utils.tools.UIUtils;
import com.belmelia.elite.utils.view.ProgressDialog;
import com.belmelia.elite.utils.weiboutils.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sina.weibo.sdk.widget.LoginButton;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    @Bind(R.id.alogin_wechat_login_btn)
    ImageView wechatLoginBtn;
    @Bind(R.id.alogin_mobile_login_btn)
    ImageView mobileLoginBtn;

    /**
     * Weibo SDK button that runs authorization itself; it needs mAuthInfo and mLoginListener from
     * init() and the results forwarded from onActivityResult.
     */
    @Bind(R.id.alogin_weibo_login_btn)
    LoginButton weiboLoginBtn;

    private AppManager appManager = null;
    private Context context = null;
    private Intent intent = null;
    private UsersAPI mUsersAPI;
    private AuthInfo mAuthInfo;
    private static final String TAG = "LoginActivity";
    /**
     * Built when the field is initialised so it already exists when init() hands it to the Weibo
     * button.
     */
    private AuthListener mLoginListener = new AuthListener();

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Binding must come before init(), which calls methods on the bound buttons; otherwise
        // those fields would still be null.
        ButterKnife.bind(this);
        // Kept for the anonymous listeners and SDK callbacks, which need a Context but are not
        // themselves Activities.
        context = this;
        appManager = AppManager.getInstance();
        // Registering with AppManager is what lets exit() close this screen along with the rest of
        // the app.
        appManager.addActivity(this);
        UIUtils.steepToolBar(this, R.color.theme); //状态栏颜色
        init();
    }

    private void init() {
        //微博授权信息
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // The button starts Weibo authorization on tap and reports the outcome to mLoginListener.
        weiboLoginBtn.setWeiboAuthInfo(mAuthInfo, mLoginListener);
        weiboLoginBtn.setStyle(3);

        //手机登录按钮
        mobileLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons act only when Tools.isClick() returns true.
                if (Tools.isClick()){
                    Intent intent = new Intent(context, MobileLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        //微信登陆按钮
        wechatLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isClick()){
                    // The dialog stays up while the user is in WeChat; onResume hides it again if
                    // the WeChat login flag is not set on return.
                    showProgressDialog();
                    /** 使用微信登陆*/
                    WXApiUtils.getWXApiUtils(context).wechatLogin();
                }
            }
        });
    }

    /**
     * 封装一个可以使异步线程弹出toast的方法
     * @param msg
     */
    private void threadShowToast(final String msg){
        // Posting to the UI thread lets this be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                T.showShort(context, msg);
            }
        });
    }


    /**
     * 微信登陆获取用户信息
     */
    private void loadWXUserInfo() {
        // The thread only builds the URL and queues the request; the responses come back through
        // the Volley listeners.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the authorization code held in WXApiUtils.WX_CODE to request an access
                // token and openid.
                final String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                        + "YOUR_WECHAT_APP_ID" + "&secret=" + "YOUR_WECHAT_APP_SECRET" + "&code="
                        + WXApiUtils.getWXApiUtils(context).WX_CODE + "&grant_type=authorization_code";
                //获取授权Token以及openid
                VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET, accessTokenUrl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response!= null){
                            String accessToken = JsonFilter.getString(response,"access_token");
                            /**openid为空表示授权失败*/
                            if (response.isNull("openid")){
                                hideProgressDialog();
                                threadShowToast("\u5fae\u4fe1\u6388\u6743\u767b\u5f55\u5931\u8d25:"+JsonFilter.getString(response,"errmsg"));
                            }else {
                                String openId = JsonFilter.getString(response,"openid");
                                //通过以上获取的token,openid获取用户信息
                                final String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
                                        + accessToken + "&openid=" + openId;

                                VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.e("PAL", response.toString());
                                        // A profile without errcode counts as success, and the
                                        // whole profile JSON is sent to goMainAct; the dialog is
                                        // hidden here either way and again when the registration
                                        // request finishes.
                                        if (response.isNull("errcode")){
                                            goMainAct(response.toString());
                                        }else{
                                            threadShowToast("\u5fae\u4fe1\u83b7\u53d6\u5931\u8d25:"+response.toString());
                                        }
                                        hideProgressDialog();
                                    }
                                }, requestError);

                            }
                        }
                    }
                }, requestError);
            }
        }).start();

		/*重置微信登录标记*/
        WXApiUtils.getWXApiUtils(context).isWXLogin = false;
    }

    /**
     * 注册和直接跳转首页
     * @param strArgs
     */
    private void goMainAct(String strArgs){
        // The profile JSON is URI-encoded into the param query value; WeChat and Weibo profiles
        // both go to this same register call.
        VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET,
                "http://www.server.example:80/bigman/index.php/Service?method=User/wxRegister&param=" + Uri.encode
                        (strArgs), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("PAL", "\u6ce8\u518c\u63a5\u53e3:"+response.toString());
                // JsonFilter.getIsSuccess decides whether registration succeeded; on failure only
                // the dialog is hidden.
                boolean isSuccess = JsonFilter.getIsSuccess(LoginActivity.this, response);
                if (isSuccess){
                    //注册成功之后,保存用户对象
                    String wxUserStr = JsonFilter.getString(response, "data");
                    // The data field of the response is parsed into a WxUser with fastjson.
                    WxUser wxUser = JSON.parseObject(wxUserStr, WxUser.class); //将JSON字符串转成对象
                    Log.e("PAL","\u7528\u6237:"+wxUser.toString());
                    /** 将用户信息保存在本地*/
                    SPPrivateUtils.put(LoginActivity.this, "isLogin", true);
                    SPObject.saveObject(LoginActivity.this, "wxuser", wxUser);
                    //跳转首页
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    startActivity(mainIntent);
                    // Finishing removes the login screen, so back from MainActivity does not
                    // return here.
                    finish();
                }
                hideProgressDialog();
            }
        }, requestError);
    }

    // 请求失败(网络或服务器错误)时隐藏登录进度弹窗
    private final Response.ErrorListener requestError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideProgressDialog();
        }
    };

    //显示登录进度弹窗
    private void showProgressDialog() {
        // Each call builds a new dialog and replaces the reference, so hideProgressDialog only
        // dismisses the newest one.
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show();
    }

    /**
     * 隐藏登录进度弹窗
     */
    private void hideProgressDialog() {
        // The check covers calls made before any dialog exists, such as the first onResume.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters: a stored login wins first, then a pending WeChat result; otherwise any
        // dialog left from an unfinished login is hidden.
        boolean isLogin = SPPrivateUtils.getBoolean(this, "isLogin", false); //取本地用户信息
        if (isLogin){
            L.e("PAL","isLogin:"+isLogin);
            startActivity(new Intent(LoginActivity.this, MainActivity.class));  //跳转首页
            finish();
        }else{
            if (WXApiUtils.getWXApiUtils(context).isWXLogin) {
                loadWXUserInfo();  //微信登陆获取用户信息
            } else {
                hideProgressDialog(); //隐藏登录进度弹窗
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passing the result to the button lets the SDK finish SSO and call back into
        // mLoginListener.
        super.onActivityResult(requestCode, resultCode, data);// SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
        weiboLoginBtn.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound button fields through the generated binder.
        ButterKnife.unbind(this);
    }

    private class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A missing or expired token ends the Weibo flow here with no message.
            if (mAccessToken != null && mAccessToken.isSessionValid()){//有效
                showProgressDialog(); //弹出进度框
                String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(
                        new Date(mAccessToken.getExpiresTime()));
                L.e("PAL","\u5fae\u535aToken:"+mAccessToken.getPhoneNum());
                mUsersAPI = new UsersAPI(context, "YOUR_WEIBO_APP_KEY", mAccessToken);
                // The uid string is parsed to a long for UsersAPI.show, which returns the user
                // asynchronously to mListener.
                long longUid = Long.valueOf(mAccessToken.getUid());
                mUsersAPI.show(longUid, mListener); //异步获取用户信息
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), mAccessToken);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            L.e("PAL","\u5fae\u535a\u6388\u6743\u5931\u8d25:"+e.getMessage());
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(context, "\u53d6\u6d88\u4e86\u5fae\u535a\u6388\u6743!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns the Weibo user response into a WeChat-style profile and passes it to goMainAct.
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            // An empty response is ignored.
            if (!TextUtils.isEmpty(response)) {
                LogUtil.i(TAG, response);
                // 调用 User#parse 将JSON串解析成User对象
                User user = User.parse(response);
                if (user != null) {
                    try {
                        JSONObject userJson = new JSONObject();
                        // Gender maps to the numeric sex field: "m" gives 1, "f" gives 2, and any
                        // other value stays 0.
                        int sex = 0;
                        //将微博用户信息转成统一的微信用户信息
                        if (user.gender.equals("m")) {
                            sex = 1;
                        }else if (user.gender.equals("f")){
                            sex = 2;
                        }
                        userJson.put("sex",sex);
                        userJson.put("nickname",user.screen_name);
                        // The numeric id fills unionid and idstr fills openid, so the register
                        // call gets both fields it would get from WeChat.
                        userJson.put("unionid",user.id);
                        userJson.put("province",user.province);
                        userJson.put("openid",user.idstr);
                        userJson.put("language",user.lang);
                        userJson.put("headimgurl",user.profile_image_url);
                        // The country is always set to "CN" because no Weibo field is read for it.
                        userJson.put("country","CN");
                        userJson.put("city",user.city);
                        L.e("WeiBoUserInfo",userJson.toString());
                        goMainAct(userJson.toString());
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(context, "\u5fae\u535a\u4fe1\u606f\u8f6c\u6362\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // When parsing gives no User, the raw response is shown to the user.
                    Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                    hideProgressDialog();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            hideProgressDialog();
            LogUtil.e(TAG, e.getMessage());
            // The exception message is parsed into an ErrorInfo, whose text is then shown in the
            // toast.
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            Toast.makeText(context, info.toString(), Toast.LENGTH_LONG).show();
        }
    };



    /**
     * 返回键退出应用
     */
    private void exit() {
        // AppManager.appExit closes the app through the activities registered with it, including
        // this one from onCreate.
        appManager.appExit(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and exits the whole app instead of just leaving this screen; any other
        // key returns false and is reported unhandled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                return true;
        }
        return false;
    }
}
