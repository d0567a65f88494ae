/*
 * Splash screen that registers itself with AppManager, waits 200 ms, then starts MainActivity and
 * finishes itself through AppManager with a slide transition. The delay is a message posted to
 * MyHandler, which holds the activity only weakly.
 */
package com.belmelia.elite.activity.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belmelia.elite.BaseActivity;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.MainActivity;
import com.belmelia.elite.utils.manager.AppManager;

import java.lang.ref.WeakReference;

public class LaunchActivity extends BaseActivity
{
	private static final String TAG = "LaunchActivity";//标签

	private AppManager appManager;
	private Context context = null;

	/**
	 * Delay in milliseconds before SHOW_MAINACTIVITY is handled.
	 */
	private static int TIME = 200;  //延时时间
	/*****************************Handler Message************************************/
	private static final int SHOW_MAINACTIVITY = 100;
	private Handler mHandler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		appManager = AppManager.getInstance();
		appManager.addActivity(this);
		init();
	}

	private void init()
	{
		mHandler.sendEmptyMessageDelayed(SHOW_MAINACTIVITY, TIME);
	}

	// 退出方法
	private void exit()
	{
		// Set before finishing, so this transition uses these slide animations.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		appManager.finishActivity(this);
	}

	/**
	 * A static nested class holding a WeakReference, so a pending message does not keep the
	 * activity reachable; if the activity has already been collected when the message arrives,
	 * nothing is started.
	 */
	private static class MyHandler extends Handler
	{
		private final WeakReference<LaunchActivity> mActivity;

		public MyHandler(LaunchActivity activity)
		{
			mActivity = new WeakReference<LaunchActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			final LaunchActivity activity = mActivity.get();
			if (activity != null)
			{
				switch (msg.what)
				{
					case SHOW_MAINACTIVITY:
					{
						Intent intent = new Intent(activity, MainActivity.class);
						activity.startActivity(intent);
						activity.exit();
					}
					break;
				}
			}
		}
	}
}
