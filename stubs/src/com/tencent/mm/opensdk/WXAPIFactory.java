/*
 * Stand-in for the WeChat open SDK's WXAPIFactory, and the stand-in WeChat client behind it.
 * Sign-in (SendAuth.Req) signs in the account named by the setting stubs.wechat.account
 * (default "wxuser") at the stand-in WeChat server, on a background thread:
 *   GET https://api.weixin.qq.com/stub/authorize?account=<name>&appid=<app id>
 *   -> 200 {"code":"<code>"}   (anything else: the sign-in fails with errCode ERR_COMM)
 * A share (SendMessageToWX.Req) always succeeds. Either way, like WeChat, it then starts the
 * app's <package>.wxapi.WXEntryActivity with the answer in the intent, where handleIntent
 * hands it to onResp.
 */
package com.tencent.mm.opensdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StubWXAPI(context.getApplicationContext(), appId);
    }

    private static class StubWXAPI implements IWXAPI {
        private final Context context;
        private String appId;

        StubWXAPI(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        /**
         * Never checks whether a WeChat client is installed or whether the request's fields hold,
         * unlike the WeChat SDK, whose sendReq returns false in those cases; here each sign-in or
         * share request returns true, and any other request type returns false.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            if (req instanceof SendAuth.Req) {
                final SendAuth.Req authReq = (SendAuth.Req) req;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = response(BaseResp.TYPE_SENDAUTH, authReq.transaction);
                        intent.putExtra("wx_state", authReq.state);
                        try {
                            intent.putExtra("wx_code", new JSONObject(authorize()).getString("code"));
                            intent.putExtra("wx_errcode", BaseResp.ERR_OK);
                        } catch (Exception e) {
                            intent.putExtra("wx_errcode", BaseResp.ERR_COMM);
                            intent.putExtra("wx_errstr", String.valueOf(e.getMessage()));
                        }
                        deliver(intent);
                    }
                }).start();
                return true;
            }
            if (req instanceof SendMessageToWX.Req) {
                Intent intent = response(BaseResp.TYPE_SENDMESSAGE, req.transaction);
                intent.putExtra("wx_errcode", BaseResp.ERR_OK);
                deliver(intent);
                return true;
            }
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            int type = intent.getIntExtra("wx_resp_type", 0);
            BaseResp resp;
            if (type == BaseResp.TYPE_SENDAUTH) {
                SendAuth.Resp authResp = new SendAuth.Resp();
                authResp.code = intent.getStringExtra("wx_code");
                authResp.state = intent.getStringExtra("wx_state");
                resp = authResp;
            } else if (type == BaseResp.TYPE_SENDMESSAGE) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra("wx_errcode", BaseResp.ERR_COMM);
            resp.errStr = intent.getStringExtra("wx_errstr");
            resp.transaction = intent.getStringExtra("wx_transaction");
            handler.onResp(resp);
            return true;
        }

        private String authorize() throws Exception {
            String account = System.getProperty("stubs.wechat.account", "wxuser");
            HttpURLConnection conn = (HttpURLConnection) new URL("https://api.weixin.qq.com/stub/authorize?account="
                    + Uri.encode(account) + "&appid=" + Uri.encode(appId)).openConnection();
            int code = conn.getResponseCode();
            if (code != 200) {
                conn.disconnect();
                throw new Exception("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            conn.disconnect();
            return out.toString("UTF-8");
        }

        private Intent response(int type, String transaction) {
            Intent intent = new Intent();
            String pkg = context.getPackageName();
            intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("wx_resp_type", type);
            intent.putExtra("wx_transaction", transaction);
            return intent;
        }

        private void deliver(final Intent intent) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            });
        }
    }
}
