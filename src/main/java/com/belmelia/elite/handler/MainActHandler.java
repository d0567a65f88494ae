/*
 * Main-thread handler for the home activity. One message sends a type-999 text frame over the
 * shared chat websocket from WebSocketUitls; the other opens the local video screen. The activity
 * is held weakly, and messages are skipped once it is gone.
 */
package com.belmelia.elite.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.belmelia.elite.activity.MainActivity;
import com.belmelia.elite.activity.mine.LocalVideoActivity;
import com.belmelia.elite.utils.socket.WebSocketUitls;

import java.lang.ref.WeakReference;

/**
 * 设置首页相关参数
 */
public class MainActHandler extends Handler {

	protected static final String TAG = "MainActHandler";

	//向webSocket发送type为999的消息
	public static final int WEBSOCKET_JUMP = 999;
	private WeakReference<MainActivity> mActivity;
	
	public MainActHandler() {
		super();
	}
	
	public MainActHandler(MainActivity act) {
		mActivity = new WeakReference<MainActivity>(act);
	}

	@Override
	public void handleMessage(Message msg) {
		MainActivity act = mActivity.get();
		if (act != null) {
			switch (msg.what) {
				case WEBSOCKET_JUMP:
					// getWSC hands back the live connection, or builds a new one when the old one
					// is not connected.
					WebSocketUitls.getWSC().sendTextMessage("{\"type\":\"999\"}");
					break;
				case MainActivity.LOCAL_VIDEO_TAPE:
					//进入本地视频页面
					Intent mIntent = new Intent(act, LocalVideoActivity.class);
					// Starts from the activity itself, which is why the weak reference must still
					// resolve.
					act.startActivity(mIntent);
					break;
			}
			super.handleMessage(msg);
		}
	}
	
		
}
