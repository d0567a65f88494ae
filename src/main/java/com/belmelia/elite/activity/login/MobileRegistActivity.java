/*
 * Screen that either registers a new account by phone or binds a phone to the user already held in
 * Global, chosen by a boolean intent extra read in onCreate. Typing an 11-character number arms
 * the code button. Tapping it sends an SMS-code request and starts a 90-second countdown, and
 * isSend keeps the button from being re-armed until the countdown ends. The submit button checks
 * the three fields, then sends a GET request whose query is built by serviceUrl. Responses are
 * handled on the UI thread: on success they save the user object and close the screen, and on
 * every outcome they dismiss the progress dialog opened before the request.
 */
package com.belmelia.elite.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.belmelia.elite.control.Global;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 手机注册
 *
 */
public class MobileRegistActivity extends BaseActivity{
    //DEBUG
    private static final String TAG = "MobileRegistActivity";

    //CONSTANT
    public static final String REGIST_EXTRA = "regist";
    @Bind(R.id.alogin_login_btn)
    Button loginBtn;
    @Bind(R.id.alogin_mobile_edit)
    EditText mobileEdit;
    @Bind(R.id.alogin_verification_code_edit)
    EditText verificationCodeEdit;
    @Bind(R.id.alogin_psw_edit)
    EditText pswEdit;
    @Bind(R.id.alogin_verification_code_btn)
    TextView verificationCodeBtn;
    //VARIABLE
    private ProgressDialog progressDialog;
    private AppManager appManager = null;
    private Context context = null;
    private Intent intent = null;
    /**
     * Shared by the TextWatcher, the code button and the countdown: cleared when a code is sent,
     * set back to true in onFinish, and the button is only re-armed while it is true.
     */
    private boolean isSend = true; //是否可以发送短信验证码
    /**
     * Stays false when the extra is absent, so the screen defaults to bind mode.
     */
    private boolean isRegist = false; // 注册true-注册,false-绑定手机
    // 注册、绑定请求失败(网络或服务器错误)时关闭进度框
    private final Response.ErrorListener requestError = new Response.ErrorListener() {
        // Used as the error listener for the register and bind requests only; the code-sending
        // request in verifyPhone passes none.
        @Override
        public void onErrorResponse(VolleyError error) {
            threadShowToast("登录失败，系统异常");
            hideProgressDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_mobile);
        // Must follow setContentView, because the generated binder looks the views up in the
        // inflated layout; init uses those fields, which are null before this call.
        ButterKnife.bind(this);
        context = this;
        appManager = AppManager.getInstance();
        // Registered so that exit can later finish this screen through the same manager.
        appManager.addActivity(this);
        //接收状态标识
        isRegist = getIntent().getBooleanExtra(REGIST_EXTRA, false);

        UIUtils.steepToolBar(this, R.color.theme); //状态栏
        init();
    }

    private void init() {
        // The code button starts disarmed; only the number watcher or the end of a countdown arms
        // it.
        disableVcodeBtn();
        mobileEdit.addTextChangedListener(new TextWatcher() {
            CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Keeps the latest text so afterTextChanged can check its length.
                temp = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: typing the 11th digit gives length 11 and, if no countdown is running,
                // arms the button; deleting one digit gives 10 and disarms it. During a countdown
                // isSend is false, so even 11 digits leave it disarmed.
                if (temp.length() == 11 && isSend) { //满足条件，并且是可以发送状态
                    verifyPhone();
                } else {
                    disableVcodeBtn();
                }
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Tools.isClick()) {
                    // The checks run in order, and the first failure shows its toast and stops. A
                    // number shorter than 11 characters fails, then an empty code, then a password
                    // shorter than 6 characters: "12345" is rejected and "123456" passes.
                    if (TextUtils.isEmpty(mobileEdit.getText().toString()) || mobileEdit.getText().toString().length() < 11) {
                        T.showShort(context, "请输入手机号码");
                    } else if (TextUtils.isEmpty(verificationCodeEdit.getText().toString())) {
                        T.showShort(context, "请输入验证码");
                    } else if (TextUtils.isEmpty(pswEdit.getText().toString()) || pswEdit.getText().toString().length() < 6) {
                        T.showShort(context, "请输入密码,且大于5位");
                    } else { // 网络判断
                        // When this returns false no request is made and no dialog is shown.
                        if (NetUtils.isConnected(context, true)) {
                            // Every path that follows must dismiss this dialog; both response
                            // handlers and requestError call hideProgressDialog.
                            showProgressDialog();
                            if (isRegist) { // 注册
                                // Phone, code and password all travel inside the URL's param JSON
                                // built by serviceUrl.
                                VolleySingleton.getVolleySingleton(MobileRegistActivity.this).addJsonObjectRequest(Request.Method.GET, serviceUrl("User/phoneRegister", "phone", mobileEdit.getText().toString(), "verify_code", verificationCodeEdit.getText().toString(), "passwd", pswEdit.getText().toString()), null, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(final JSONObject jsonObject) {
                                        Log.e("PAL", "电话注册接口:" + jsonObject.toString());
                                        // Parsing and finish run on the UI thread through
                                        // runOnUiThread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // An errcode of 0 means success; any other value
                                                    // shows the server's errmsg. A missing key throws,
                                                    // and the exception is caught below and reported
                                                    // with a generic toast.
                                                    if (jsonObject.getInt("errcode") == 0) {
                                                        JSONObject dataJson = jsonObject.getJSONObject("data");
                                                        WxUser wxUser = new WxUser();
                                                        wxUser.setUid(dataJson.getInt("uid"));
                                                        wxUser.setHeadimgurl(dataJson.getString("head_url")); //头像
                                                        wxUser.setNickname(dataJson.getString("nickname")); //昵称
                                                        wxUser.setPhone(dataJson.getString("phone")); //电话
                                                        SPPrivateUtils.put(MobileRegistActivity.this, "isLogin", true); //初始化用户已经登录状态
                                                        //保存用户信息到文件中
                                                        SPObject.saveObject(MobileRegistActivity.this, "wxuser", wxUser);
                                                        // This already runs on the UI thread, so
                                                        // runOnUiThread executes finish straight away.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                finish();
                                                            }
                                                        });
                                                    } else {
                                                        threadShowToast(jsonObject.getString("errmsg"));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    threadShowToast("登录失败，系统异常");
                                                }
                                                // Reached after success, after a nonzero errcode and
                                                // after an exception, so the dialog is always
                                                // dismissed.
                                                hideProgressDialog();
                                            }
                                        });
                                    }
                                }, requestError);
                            } else {//绑定电话
                                VolleySingleton.getVolleySingleton(MobileRegistActivity.this)
                                        .addJsonObjectRequest(
                                                Request.Method.GET,
                                                serviceUrl("User/accountBind", "uid", String.valueOf(Global.getWxUser().getUid()), "phone", mobileEdit.getText().toString(), "verify_code", verificationCodeEdit.getText().toString(), "passwd",
                                                        pswEdit.getText().toString()),
                                                null, new Response.Listener<JSONObject>() {

                                                    @Override
                                                    public void onResponse(final JSONObject jsonObject) {
                                                        Log.e("PAL", "电话绑定接口:" + jsonObject.toString());
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // When this returns false, this handler only
                                                                // dismisses the dialog and the screen stays open.
                                                                if (JsonFilter.getIsSuccess(context, jsonObject)) { //绑定成功
                                                                    // Reads the number field again when the response
                                                                    // arrives, not the value that was sent.
                                                                    Global.getWxUser().setPhone(mobileEdit.getText().toString());
                                                                    //保存用户信息到文件中
                                                                    SPObject.saveObject(MobileRegistActivity.this, "wxuser", Global.getWxUser());
                                                                    finish();
                                                                }
                                                                hideProgressDialog();
                                                            }
                                                        });
                                                    }
                                                }, requestError);
                            }

                        }
                    }
                }

            }
        });
    }

    /**
     * Pairs keyValues as key, value, key, value. The i + 1 < length bound drops a trailing key
     * that has no value, and a repeated key keeps its last value. Example: ("Verifycode/send",
     * "phone", "x") gives param {"phone":"x"}, which is URL-encoded to
     * %7B%22phone%22%3A%22x%22%7D. Both checked exceptions are rethrown unchecked.
     */
    private String serviceUrl(String method, String... keyValues) {
        JSONObject param = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                param.put(keyValues[i], keyValues[i + 1]);
            }
            return "http://api.example:80/bigman/index.php/Service?method=" + method
                    + "&param=" + URLEncoder.encode(param.toString(), "UTF-8");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Posts the toast to the UI thread, so any callback can call this.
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
     * 验证码不可用
     */
    private void disableVcodeBtn() {
        // Removing the listener is what stops clicks; the background and text colour only change
        // how the button looks.
        verificationCodeBtn.setOnClickListener(null);
        verificationCodeBtn.setBackgroundResource(R.drawable.hollow_unchecked);
        verificationCodeBtn.setTextColor(getResources().getColor(R.color.text_gray));
    }

    /**
     * 验证码按钮可用，点击后发送短信验证码
     */
    private void verifyPhone() {
        // Installs a fresh listener on each call, replacing any earlier one.
        verificationCodeBtn.setBackgroundResource(R.drawable.hollow_checked);
        verificationCodeBtn.setTextColor(getResources().getColor(R.color.theme));
        verificationCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtils.isConnected(context, true)) { // 网络判断
                    // The button is disarmed and isSend cleared before the request goes out, so a
                    // second tap cannot send again, and the number watcher will not re-arm it
                    // meanwhile.
                    disableVcodeBtn();
                    isSend = false;
                    // The response is only logged, and the countdown below starts whether or not
                    // the request succeeds.
                    VolleySingleton.getVolleySingleton(MobileRegistActivity.this).addJsonObjectRequest(Request.Method.GET, serviceUrl("Verifycode/send", "phone",
                                    mobileEdit.getText().toString()), null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(final JSONObject jsonObject) {
                                    Log.e("PAL", "验证码接口:" + jsonObject.toString());
                                }
                            });

                    // 90000 ms in total, with a tick every 1000 ms; integer division shows whole
                    // seconds left, e.g. 89999 ms shows as 89.
                    CountDownTimer downTimer = new CountDownTimer(90000, 1000) {
                        //参数依次为总时长,和计时的时间间隔
                        @Override
                        public void onTick(long millisUntilFinished) {//计时过程显示
                            // If isSend is already true, the count stops early and onFinish is not
                            // called.
                            if (isSend) {
                                cancel();
                            } else {
                                // unbind in onDestroy nulls this field while the timer may still
                                // be running, so each use is guarded.
                                if (verificationCodeBtn != null) {
                                    String time = "重新获取(" + millisUntilFinished / 1000 + ")";
                                    verificationCodeBtn.setText(time);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {//计时完毕时触发
                            if (!isSend) {
                                if (verificationCodeBtn != null) {
                                    // isSend is restored first so the number watcher works again.
                                    // verifyPhone then re-arms the button whatever the current
                                    // number length, e.g. even after the number was cleared during
                                    // the count.
                                    isSend = true;
                                    verifyPhone();
                                    verificationCodeBtn.setText(R.string.get_verification_code);
                                }
                            }
                        }
                    };
                    downTimer.start();
                }

            }
        });
    }

    /**
     * 显示进度框
     */
    private void showProgressDialog() {
        // A new dialog is built on each call, and only the latest one is kept for
        // hideProgressDialog.
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show();
    }

    /**
     * 隐藏进度框
     */
    private void hideProgressDialog() {
        // Guards against a hide call before any show.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * 页面重新显示
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 页面移动后
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 销毁页面
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound views after the screen is destroyed, which is why the countdown checks
        // verificationCodeBtn for null.
        ButterKnife.unbind(this);
    }

    /**
     * 关闭当前页面
     */
    private void exit() {
        // The screen is closed through AppManager, with which onCreate registered it.
        appManager.finishActivity(this);
    }

    /**
     * 监听退出键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and closes the screen through exit. Every other key returns false
        // without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return false;
    }


}
