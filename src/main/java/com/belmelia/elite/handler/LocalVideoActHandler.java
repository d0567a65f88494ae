/*
 * Main-thread handler that updates one video row's upload status. msg.what picks the state,
 * msg.obj carries that row's VideoAdapter.ViewHolder, and for progress msg.arg1 holds the percent.
 * Messages are dropped once the weakly held activity has been collected.
 */
package com.belmelia.elite.handler;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belmelia.elite.activity.mine.LocalVideoActivity;
import com.belmelia.elite.adapter.VideoAdapter;

import java.lang.ref.WeakReference;

public class LocalVideoActHandler extends Handler {

	protected static final String TAG = "LocalVideoActHandler";

	//显示上传进度
	public static final int VIDEO_UPLOAD = 0x2fd;
	//上传失败，显示上传按钮
	public static final int VIDEO_UPLOAD_FAIL = 0x2fc;
	//已上传
	public static final int VIDEO_UPLOAD_OK = 0x2fe;

	/**
	 * Weak so a queued message does not keep the activity alive after it closes.
	 */
	private WeakReference<LocalVideoActivity> mActivity;
	
	public LocalVideoActHandler() {
		super();
	}
	
	public LocalVideoActHandler(LocalVideoActivity act) {
		mActivity = new WeakReference<LocalVideoActivity>(act);
	}

	@Override
	public void handleMessage(Message msg) {
		LocalVideoActivity act = mActivity.get();
		if (act != null) {
			// Cast happens before the switch, so obj must be a ViewHolder or null even for unknown
			// what values; any other type throws ClassCastException.
			VideoAdapter.ViewHolder holder = (VideoAdapter.ViewHolder) msg.obj;
			switch (msg.what) {
				case VIDEO_UPLOAD_OK:
					holder.video_upload_tv.setText("已上传");
					break;
				case VIDEO_UPLOAD_FAIL:
					holder.video_upload_tv.setText("上传失败");
					// Only the failure state shows the upload button again; the success and
					// progress states leave its visibility unchanged.
					holder.video_upload_btn.setVisibility(View.VISIBLE);
					break;
				case VIDEO_UPLOAD:
					// For example, arg1 = 45 shows "上传中 : 45%".
					holder.video_upload_tv.setText("上传中 : " + msg.arg1 + "%");
					break;
			}
			super.handleMessage(msg);
		}
	}
	
		
}
