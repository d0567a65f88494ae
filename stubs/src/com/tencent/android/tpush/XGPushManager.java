/*
 * Stand-in for Tencent XG push's XGPushManager. The push service is the stand-in servers in the
 * same JVM: registerPush keeps the account in a static registry, and the servers push to an
 * account with deliverNotification(account, title, content), which hands the notification to
 * the callback set by setNotifactionCallback on the main looper.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class XGPushManager {
    private static final Set<String> accounts = new HashSet<String>();
    private static XGPushNotifactionCallback notifactionCallback;

    /**
     * This always reports success; the real push service can call onFail instead.
     */
    public static void registerPush(Context context, final String account, final XGIOperateCallback callback) {
        synchronized (accounts) {
            accounts.add(account);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess("token-" + account, 0);
                }
            }
        });
    }

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        notifactionCallback = callback;
    }

    /** Called by the stand-in servers: returns false if the account never registered. */
    public static boolean deliverNotification(String account, final String title, final String content) {
        synchronized (accounts) {
            if (!accounts.contains(account)) {
                return false;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (notifactionCallback != null) {
                    notifactionCallback.handleNotify(new XGNotifaction(title, content));
                }
            }
        });
        return true;
    }
}
