/*
 * Handles phone-and-password sign-in and a request to have the password sent again by SMS.
 * onCreate binds the views, then init wires three click handlers. Register opens the registration
 * screen and closes this one. Login checks the input, sends a GET request and stores the returned
 * account as the signed-in user. The resend button sends its request and locks itself for a
 * 90-second countdown. The isSend flag is shared by that handler, its timer and onDestroy, and the
 * back key closes the screen through AppManager.
 */
package com.belmelia.elite.activity.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belmelia.elite.BaseActivity;
import com.belmelia.elite.R;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.WxUser;
import com.belmelia.elite.utils.manager.AppManager;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.NetUtils;
import com.belmelia.elite.utils.tools.SPObject;
import com.belmelia.elite.utils.tools.SPPrivateUtils;
import com.belmelia.elite.utils.tools.T;
import com.belmelia.elite.utils.tools.Tools;
import com.belmelia.elite.utils.tools.UIUtils;
import com.belmelia.elite.utils.view.ProgressDialog;

import org.json.JSONObject;

/**
 * 手机号密码登录页面
 */
public class MobileLoginActivity extends BaseActivity {
    /**
     * Set in onCreate, where this activity registers itself, and used again by exit to close it.
     */
    private AppManager appManager = null;

    private static final String TAG = "MobileLoginActivity";

    private Context context = null;

    private ProgressDialog progressDialog;

    @Bind(R.id.alogin_mobile_edit)
    EditText mobileEdit;

    @Bind(R.id.alogin_psw_edit)
    EditText pswEdit;

    @Bind(R.id.alogin_login_btn)
    Button loginBtn;

    @Bind(R.id.alogin_goregist)
    TextView goRegistTv;

    @Bind(R.id.alogin_verification_code_btn)
    TextView findPasswordBtn;

    /**
     * Reused by the register handler; only the latest Intent is kept.
     */
    private Intent intent = null;

    private boolean isSend = true;//为true时按钮未在倒计时，可以发送

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_mobile);
        // Must follow setContentView, because the bound views are looked up in the layout set
        // there.
        ButterKnife.bind(this);
        context = this;
        appManager = AppManager.getInstance();
        appManager.addActivity(this);
        UIUtils.steepToolBar(this, R.color.theme);
        // Runs after binding, since every handler it installs reads the bound view fields.
        init();
    }

    private void init() {
        goRegistTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tools.isClick gates both this handler and login, so repeated taps are dropped by
                // whatever rule it applies.
                if (Tools.isClick()) {
                    intent = new Intent(context, MobileRegistActivity.class);
                    intent.putExtra(MobileRegistActivity.REGIST_EXTRA, true);//是否注册
                    startActivity(intent);
                    // Closing this screen means going back from registration does not return here.
                    finish();
                }

            }
        });
        initFindPassword();
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isClick()) {
                    // Only the length is checked: any text of 11 or more characters passes, so a
                    // 10-character entry shows the phone-format toast.
                    if (!TextUtils.isEmpty(mobileEdit.getText().toString()) && mobileEdit.getText().toString().length() >= 11) {
                        // A password needs at least 6 characters, which matches the toast's
                        // wording of more than 5.
                        if (!TextUtils.isEmpty(pswEdit.getText().toString()) && pswEdit.getText().toString().length() >= 6) {
                            // When offline nothing is sent and no dialog opens; the true argument
                            // is passed on to NetUtils.
                            if (NetUtils.isConnected(context, true)) {
                                showProgressDialog();
                                // PHONE is substituted raw inside quotes. PASS has no quotes in
                                // the template because the substituted value carries its own.
                                String url = "http://www.service.example:80/bigman/index.php/Service?method=User/login&param={\"phone\":\"PHONE\",\"passwd\":PASS,\"type\":\"0\"}";
                                // JSONObject.quote wraps the password in quotes and escapes it,
                                // and Uri.encode then percent-encodes it. For example, ab"c
                                // becomes "ab\"c" before encoding, so the param stays valid JSON.
                                VolleySingleton.getVolleySingleton(MobileLoginActivity.this).addJsonObjectRequest(Request.Method.GET, url.replace("PHONE", mobileEdit.getText().toString()).replace("PASS", Uri.encode(JSONObject.quote(pswEdit.getText().toString()))), null, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(final JSONObject jsonObject) {
                                        Log.e("PAL", "登录接口:" + jsonObject.toString());
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // errcode 0 means success; any other value shows the
                                                    // server's errmsg. A missing key or wrong type
                                                    // throws and lands in the catch below.
                                                    if (jsonObject.getInt("errcode") == 0) {
                                                        JSONObject dataJson = jsonObject.getJSONObject("data");
                                                        WxUser wxUser = new WxUser();
                                                        wxUser.setUid(dataJson.getInt("uid"));
                                                        wxUser.setHeadimgurl(dataJson.getString("head_url"));
                                                        wxUser.setNickname(dataJson.getString("nickname"));
                                                        // The phone is read back from the edit field when
                                                        // the reply arrives, not from the response data.
                                                        wxUser.setPhone(mobileEdit.getText().toString());
                                                        // The login flag and the serialized user are both
                                                        // written before finish, so the next screen can read
                                                        // them.
                                                        SPPrivateUtils.put(MobileLoginActivity.this, "isLogin", true);
                                                        SPObject.saveObject(MobileLoginActivity.this, "wxuser", wxUser);
                                                        finish();
                                                    } else {
                                                        threadShowToast(jsonObject.getString("errmsg"));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    threadShowToast("登录失败，系统异常");
                                                }
                                                // Reached on success, on error codes and on
                                                // exceptions alike, so the dialog is always
                                                // dismissed after a reply.
                                                hideProgressDialog();
                                            }
                                        });
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // On network or server failure only a generic message is
                                        // shown and the dialog is closed.
                                        threadShowToast("登录失败，系统异常");
                                        hideProgressDialog();
                                    }
                                });
                            }
                        } else {
                            T.showShort(context, "请输入密码,且大于5位");
                        }
                    } else {
                        T.showShort(context, "请输入格式正确的手机号码");
                    }

                }
            }
        });
    }

    /**
     * Posts the toast to the UI thread, so callers on any thread can use it.
     */
    private void threadShowToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                T.showShort(context, msg);
            }
        });
    }

    /**
     * Sets the button to its enabled look first; the handler below greys it out while a countdown
     * runs.
     */
    private void initFindPassword() {
        findPasswordBtn.setBackgroundResource(R.drawable.hollow_checked);
        findPasswordBtn.setTextColor(getResources().getColor(R.color.theme));
        findPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same 11-character rule as login, but no password is needed.
                if (!TextUtils.isEmpty(mobileEdit.getText().toString()) && mobileEdit.getText().toString().length() >= 11) {
                    if (NetUtils.isConnected(context, true)) {
                        //禁用验证码按钮
                        findPasswordBtn.setBackgroundResource(R.drawable.hollow_unchecked);
                        // The button is disabled before the request goes out, so a second tap
                        // cannot send another one during the countdown.
                        findPasswordBtn.setTextColor(getResources().getColor(R.color.text_gray));
                        findPasswordBtn.setClickable(false);
                        isSend = false;
                        //发送请求
                        String url = "http://www.service.example:80/bigman/index.php/Service?method=Verifycode/sendPWD&param={\"phone\":\"PHONE\"}";
                        // Only a success listener is given, so a failed request shows nothing and
                        // the countdown still runs.
                        VolleySingleton.getVolleySingleton(MobileLoginActivity.this).addJsonObjectRequest(Request.Method.GET, url.replace("PHONE", mobileEdit.getText().toString()), null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                Log.e("PAL", "找回密码接口:" + jsonObject.toString());
                                // JsonFilter decides success and may report failures itself; the
                                // confirmation appears only on success.
                                if (JsonFilter.getIsSuccess(context, jsonObject)) {
                                    T.showLong(context, "已向您的手机号码发送密码，请注意查收!");
                                }
                            }
                        });
                        // The countdown is 90 seconds with a tick each second. For example, 89500
                        // ms remaining shows as (89) through integer division.
                        new CountDownTimer(90000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // If isSend became true, as onDestroy sets it, the timer cancels
                                // itself on the next tick instead of touching the view.
                                if (isSend) {
                                    cancel();
                                } else if (findPasswordBtn != null) {
                                    // The null check guards against the view having been cleared
                                    // by unbind.
                                    String text = "重新获取" + "(" + millisUntilFinished / 1000 + ")";
                                    findPasswordBtn.setText(text);
                                }
                            }

                            @Override
                            public void onFinish() {
                                // Restores the enabled look, the click handling and the original
                                // label only if the countdown was not stopped early.
                                if (!isSend && findPasswordBtn != null) {
                                    findPasswordBtn.setClickable(true);
                                    isSend = true;
                                    findPasswordBtn.setBackgroundResource(R.drawable.hollow_checked);
                                    findPasswordBtn.setTextColor(getResources().getColor(R.color.theme));
                                    findPasswordBtn.setText(R.string.get_verification_code);
                                }

                            }
                        }.start();
                    }
                } else {
                    T.showShort(context, "请先输入正确的手机号码");
                }
            }
        });
    }

    /**
     * A new dialog is built on each call and replaces the field; hide dismisses only the latest
     * one.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog.Builder(context)
                .build();
        progressDialog.show();
    }

    /**
     * Tolerates being called before any dialog was shown.
     */
    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the flag makes a running countdown cancel itself on its next tick, before unbind
        // clears the views.
        isSend = true;
        // After this the view fields are null, which is why the timer callbacks check
        // findPasswordBtn.
        ButterKnife.unbind(this);
    }

    /**
     * Closes the screen through AppManager instead of the default back handling.
     */
    private void exit() {
        appManager.finishActivity(this);
    }

    /**
     * Back always goes through exit and is consumed by returning true. Every other key returns
     * false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                result = true;
                break;
        }
        return result;
    }
}
