/*
 * Replaces the crash path: for any non-null throwable it waits two seconds, schedules
 * LoginActivity to open 100 ms later through AlarmManager, and kills its own process, so the app
 * comes back at the login screen. Only a null throwable, when a default handler was captured, is
 * handed on to that handler.
 */
package com.belmelia.elite.utils.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.belmelia.elite.BaseApplication;
import com.belmelia.elite.activity.login.LoginActivity;

/**
 * 让异常退出
 */
public class UnCeHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "ApplicationExcep";
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	BaseApplication application;

	/**
	 * Captures whatever default handler is installed when this object is built; that handler
	 * becomes the fallback in uncaughtException.
	 */
	public UnCeHandler(BaseApplication application) {
		// 获取系统默认的UncaughtException处理器
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.application = application;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && mDefaultHandler != null) {
			// 如果自定义的没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			// 睡眠2s跳转到登录界面
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Log.e(TAG, "error : ", e);
			}
			final Intent intent = new Intent(application, LoginActivity.class);
			final PendingIntent restartIntent = PendingIntent.getActivity(
					application, 0, intent, PendingIntent.FLAG_ONE_SHOT);
			final AlarmManager mgr = (AlarmManager) application
					.getSystemService(Context.ALARM_SERVICE);
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
					restartIntent); // 100毫秒后重启应用
			// The alarm has to be set before this call, since nothing after killProcess runs.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Looper.loop();
			}
		}.start();
		return true;
	}

}
