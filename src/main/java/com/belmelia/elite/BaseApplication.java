/*
 * Starts the shared Volley request queue and the streaming environment in every process. Only in
 * the main process does it then install the crash handler and a push callback. Each push message
 * goes from handleNotify to doNotification, which turns the message's JSON content into a system
 * notification that opens NoticeShowActivity. The manager field is assigned in the same
 * main-process branch that registers the callback, so it is set before any notification is built.
 */
package com.belmelia.elite;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.belmelia.elite.activity.task.NoticeShowActivity;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.handler.CrashHandler;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.pili.pldroid.streaming.StreamingEnv;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;

import java.util.Iterator;
import java.util.List;

public class BaseApplication extends MultiDexApplication {
    private static final String TAG = BaseApplication.class.getSimpleName();
    private NotificationManager manager;//这是android中管理notification的类

    @Override
    public void onCreate() {
        super.onCreate();
        // Calling getRequestQueue creates the singleton queue with the application context at
        // startup.
        VolleySingleton.getVolleySingleton(this.getApplicationContext()).getRequestQueue();
        StreamingEnv.init(getApplicationContext());

        String processName = getProcessName(this, android.os.Process.myPid());
        // This runs the setup below only when the process name equals the package name, which is
        // the main process. When getProcessName finds no match it returns null, equals(null) is
        // false, and the setup is skipped.
        if (getApplicationInfo().packageName.equals(processName)) {
            //崩溃处理
            CrashHandler.getInstance(this);

            // 获得 NotificationManager 实例
            manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            //注册信鸽通知
            XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {
                @Override
                public void handleNotify(XGNotifaction xGNotifaction) {
                    Log.e("test", "处理信鸽通知：" + xGNotifaction);
                    //显示通知
                    doNotification(xGNotifaction);
                }
            });
        }
    }


    /**
     * Scans the ActivityManager's running-process list for the given pid and returns that entry's
     * name, or null when the list is null or no entry matches.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        }
        return null;
    }

    private void doNotification(XGNotifaction xGNotifaction) {
        //推送消息启动Activity
        Intent intent = new Intent(this, NoticeShowActivity.class);
        // The whole data object of the push content is passed to NoticeShowActivity as one string
        // extra.
        intent.putExtra("notice_info_json_activity", JsonFilter.getString(xGNotifaction.getContent(), "data"));

        // The uid inside data is both the PendingIntent request code and the notification id. A
        // second push for the same uid therefore replaces the earlier notification, and
        // FLAG_UPDATE_CURRENT replaces its extras too, while pushes for uids 5 and 7 show as two
        // entries.
        int id = JsonFilter.getInt(xGNotifaction.getContent(), "data", "uid");
        PendingIntent contextIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_logo)//设置小图标
                .setTicker(xGNotifaction.getTitle())//设置弹出栏的提示
                .setContentTitle(xGNotifaction.getTitle())//设置标题
                .setContentText(JsonFilter.getString(xGNotifaction.getContent(), "msg"))//设置内容
                .setContentIntent(contextIntent)//设置内容的点击事件
                .getNotification();//将builder对象转换为普通的notification
        notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动清除通知
        manager.notify(id, notification);
    }

}
