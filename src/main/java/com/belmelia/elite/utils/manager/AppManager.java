/*
 * Keeps a process-wide stack of open activities, so screens can be finished one at a time or all
 * at once. addActivity first drops entries that are already finishing or destroyed, so the stack
 * does not fill with dead screens. finishActivity removes one entry and finishes it if needed.
 * finishAllActivity pops until empty, finishing from the most recently added down, and appExit
 * just delegates to it.
 */
package com.belmelia.elite.utils.manager;

import android.app.Activity;
import android.content.Context;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 加入栈, 同时去掉已结束的 Activity
     */
    public void addActivity(Activity activity) {
        // Iterator.remove allows deleting while walking; removing through the Stack itself here
        // would throw ConcurrentModificationException.
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            if (a.isFinishing() || a.isDestroyed()) {
                it.remove();
            }
        }
        activityStack.add(activity);
    }

    /**
     * 结束指定的 Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // Skipping finish on an activity that is already finishing avoids a second finish
            // call; the entry is removed either way.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束全部 Activity
     */
    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用: 结束全部 Activity
     */
    public void appExit(Context context) {
        finishAllActivity();
    }
}
