/*
 * Shows one live room as four panels: stream, audio, rich text and recorded video. Tapping a panel
 * moves it alone into the top row and puts the other three in the bottom row. Tapping the selected
 * panel's icon puts all four back in the two-by-two grid. The live stream plays through a
 * PLMediaPlayer drawn on a SurfaceView. The player is built when the surface is created, detached
 * when the surface goes away, and released in onDestroy. The recorded video plays in a
 * PLVideoTextureView, and its address is fetched only when the video panel is chosen. The room
 * data comes from the launching intent and must be parsed before either player is set up.
 */
package com.belmelia.elite.activity.play;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.belmelia.elite.R;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.LivePlayInfo;
import com.belmelia.elite.entity.WxUser;
import com.belmelia.elite.utils.manager.AppManager;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.L;
import com.belmelia.elite.utils.tools.T;
import com.belmelia.elite.utils.view.MediaController;
import com.belmelia.elite.utils.view.ProgressDialog;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.io.IOException;

import org.json.JSONObject;

public class ManyScreenActivity extends AppCompatActivity {
    private static final String TAG = "ManyScreenActivity";
    private AppManager appManager = null;
    private Context context = null;
    @Bind(R.id.many_screen_up_ll)
    LinearLayout upLl;
    @Bind(R.id.many_screen_down_ll)
    LinearLayout downLl;
    @Bind(R.id.ms_video_btn_ll)
    LinearLayout videoBtnLl;
    @Bind(R.id.ms_stream_loading_iv)
    ImageView loadingIv;
    @Bind(R.id.ms_video_loading_iv)
    ImageView videoLoadingIv;
    @Bind(R.id.ms_video_hide_rl)
    RelativeLayout videoHideRl;
    @Bind(R.id.ms_video_name_tv)
    TextView videoNameTv;
    @Bind(R.id.ms_pic_name_tv)
    TextView picNameTv;
    @Bind(R.id.ms_pic_webview)
    WebView picWebView;
    /**
     * The four panel roots, indexed by streamInt, audioInt, picInt and videoInt (0 to 3);
     * showClickMe and reduction move these same view objects between the two rows.
     */
    private RelativeLayout[] model = new RelativeLayout[4];
    /**
     * Only slots 2 and 3 are filled in onCreate; slots 0 and 1 stay null, and hideShadow skips
     * them.
     */
    private RelativeLayout[] modelShadow = new RelativeLayout[4];
    private TextView[] stateTv = new TextView[4];
    /**
     * state[0] marks an unselected icon and state[1] the selected one. msClick compares icon text
     * against state[1] exactly, so the trailing space and the dash character must match what
     * hideShadow writes.
     */
    private final String[] state = {"+ ", "— "};
    private String mVideoPath = null;
    /**
     * Index of the panel now in the top row, or -1 while the two-by-two grid is shown.
     */
    private int imageNum = -1;
    private final int streamInt = 0;
    private final int audioInt = 1;
    private final int picInt = 2;
    private final int videoInt = 3;
    private SurfaceView mSurfaceView;
    private PLMediaPlayer mMediaPlayer;
    private AVOptions mAVOptions;
    private PLVideoTextureView mVideoView;
    private String localVideoPath;
    private MediaController mMediaController;
    private GestureDetector mGestureDetector;
    private WxUser mWxUser;
    private LivePlayInfo livePlayInfo;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_many_screen);
        // Must run before anything touches the bound fields, such as picWebView and picNameTv
        // below.
        ButterKnife.bind(this);
        context = this;
        appManager = AppManager.getInstance();
        appManager.addActivity(this);
        // Runs before initStream and initHttpVideo because both read livePlayInfo for the stream
        // address and room id.
        initData();
        model[0] = (RelativeLayout) findViewById(R.id.many_screen_stream_rl);
        model[1] = (RelativeLayout) findViewById(R.id.many_screen_audio_rl);
        model[2] = (RelativeLayout) findViewById(R.id.many_screen_pic_rl);
        model[3] = (RelativeLayout) findViewById(R.id.many_screen_video_rl);
        modelShadow[2] = (RelativeLayout) findViewById(R.id.ms_pic_hide_rl);
        modelShadow[3] = (RelativeLayout) findViewById(R.id.ms_video_hide_rl);
        stateTv[0] = (TextView) findViewById(R.id.ms_stream_icon_tv);
        stateTv[1] = (TextView) findViewById(R.id.ms_audio_icon_tv);
        stateTv[2] = (TextView) findViewById(R.id.ms_pic_icon_tv);
        stateTv[3] = (TextView) findViewById(R.id.ms_video_icon_tv);
        // 初始化播放器
        initStream();

        // 初始化点播的播放器
        initHttpVideo();

        // 加载图文
        picWebView.loadUrl("http://www.media.example/bigman/index.php/Home/Index/richtext?uid=" + livePlayInfo.getUid());
        picNameTv.setText("图文 | " + livePlayInfo.getNickname() + "的直播");

        initGestureDetector();
    }

    private void initData() {
        // The room arrives as a JSON string extra. If the extra is missing or empty, livePlayInfo
        // stays null.
        String playInfoJson = getIntent().getStringExtra("real_play_room_info");
        if (!TextUtils.isEmpty(playInfoJson)) {
            livePlayInfo = JSON.parseObject(playInfoJson, LivePlayInfo.class);
        }
        mWxUser = Global.getWxUser();
        // Falls back to an empty WxUser so later code always has a non-null user.
        if (mWxUser == null) {
            mWxUser = new WxUser();
        }
    }

    /**
     * 初始化直播播放器
     */
    private void initStream() {
        mSurfaceView = (SurfaceView) findViewById(R.id.SurfaceView);
        mSurfaceView.getHolder().addCallback(mCallback);
        // rtmp流地址
        mVideoPath = livePlayInfo.getLive_rtmp_url();
        mAVOptions = new AVOptions();
        // Timeouts are 10 * 1000 = 10000 and apply to connecting and to waiting for frames.
        mAVOptions.setInteger("timeout", 10 * 1000);
        mAVOptions.setInteger("get-av-frame-timeout", 10 * 1000);
        mAVOptions.setInteger("live-streaming", 1);
        mAVOptions.setInteger("delay-optimization", 1);
        // 1 -> hw codec enable, 0 -> disable
        int codec = getIntent().getIntExtra("mediaCodec", 0);
        mAVOptions.setInteger("mediacodec", codec);
        // The player is set not to begin by itself; playback begins in mOnPreparedListener, which
        // calls start().
        mAVOptions.setInteger("start-on-prepared", 0);
    }

    /**
     * 初始化点播的播放器
     */
    private void initHttpVideo() {
        mVideoView = (PLVideoTextureView) findViewById(R.id.VideoView);
        mMediaController = new MediaController(this, false, false);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setOnErrorListener(mOnErrorListener);
        // Fires after doAction sets a path and calls start(). It dismisses the dialog that
        // doAction opened, hides the loading image and shows the controller for 9000.
        mVideoView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer plMediaPlayer) {
                hideProgressDialog();
                videoLoadingIv.setVisibility(View.GONE);
                mMediaController.show(9000);
            }
        });
        // 获取到要播放的视频的信息
        VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET, "http://www.media.example:80/bigman/index.php/Service?method=Video/getLastInfo&param={\"room_id\":ROOMID}".replace("ROOMID", livePlayInfo.getRoom_id()), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject jsonObject) {
                L.e("LIVE_LAST_VIDEO_GET接口:" + jsonObject.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        if (JsonFilter.getIsSuccess(context, jsonObject)) {
                            // status == 1 表示有预录视频
                            if (JsonFilter.getInt(jsonObject, "data", "status") == 1) {
                                String videoName = JsonFilter.getString(jsonObject, "data", "video_title");
                                // "clip_01" shows as "clip"; a title with no "_" shows whole.
                                videoNameTv.setText("预录 | " + (videoName.contains("_") ? videoName.substring(0, videoName.lastIndexOf("_")) : videoName));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Click handler for the panels and their icons. A tap on the panel already in the top row
     * returns early, so the layout is not rebuilt and the video request in doAction is not sent
     * again. An icon tap toggles: an icon showing state[1] restores the grid, and any other icon
     * selects its panel.
     */
    public void msClick(View view) {
        switch (view.getId()) {
            case R.id.many_screen_stream_rl:
                if (imageNum == streamInt) {
                    return;
                }
                showClickMe(streamInt);
                break;
            case R.id.ms_stream_icon_tv:
                // +-
                if (((TextView) view).getText().equals(state[1])) {
                    reduction();
                    return;
                } else {
                    showClickMe(streamInt);
                }
                break;
            case R.id.many_screen_audio_rl:
                if (imageNum == audioInt) {
                    return;
                }
                showClickMe(audioInt);
                break;
            case R.id.ms_audio_icon_tv:
                // +-
                if (((TextView) view).getText().equals(state[1])) {
                    reduction();
                    return;
                } else {
                    showClickMe(audioInt);
                }
                break;
            case R.id.many_screen_pic_rl:
                if (imageNum == picInt) {
                    return;
                }
                showClickMe(picInt);
                break;
            // The rich-text title always reselects the panel and has no early-return guard.
            case R.id.ms_pic_name_tv:
                showClickMe(picInt);
                break;
            case R.id.ms_pic_icon_tv:
                // +-
                if (((TextView) view).getText().equals(state[1])) {
                    reduction();
                    return;
                } else {
                    showClickMe(picInt);
                }
                break;
            case R.id.many_screen_video_rl:
                if (imageNum == videoInt) {
                    return;
                }
                showClickMe(videoInt);
                break;
            case R.id.ms_video_icon_tv:
                // +-
                if (((TextView) view).getText().equals(state[1])) {
                    reduction();
                    return;
                } else {
                    showClickMe(videoInt);
                }
                break;
        }
    }

    /**
     * 显示点击model
     */
    private void showClickMe(int num) {
        upLl.removeAllViews();
        downLl.removeAllViews();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) downLl.getLayoutParams();
        // The bottom row's weight becomes 3 in this mode, and reduction sets it back to 1.
        layoutParams.weight = 3;
        for (int i = 0; i < model.length; i++) {
            if (i == num) {
                upLl.addView(model[i]);
            } else {
                downLl.addView(model[i]);
            }
        }
        hideShadow(num);
        doAction(num);
        imageNum = num;
    }

    /**
     * 隐藏阴影
     */
    private void hideShadow(int num) {
        for (int i = 0; i < modelShadow.length; i++) {
            stateTv[i].setText(state[0]);
            if (modelShadow[i] != null) {

                if (i == num) {
                    modelShadow[i].setVisibility(View.GONE);
                    if (i == videoInt) { // 显示视频按钮栏
                        videoBtnLl.setVisibility(View.VISIBLE);
                    }
                } else {
                    modelShadow[i].setVisibility(View.VISIBLE);
                    // Covering the video panel also pauses recorded playback and swaps its button
                    // bar for the loading image. Choosing any other panel therefore stops the
                    // recorded video.
                    if (i == videoInt) { // 隐藏视频即暂停播放，显示加载图
                        mVideoView.pause();
                        videoBtnLl.setVisibility(View.GONE);
                        videoLoadingIv.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        stateTv[num].setText(state[1]);
    }

    /**
     * 操作处理
     */
    private void doAction(int num) {
        switch (num) {
            case videoInt:
                showProgressDialog("获取视频信息中");
                VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET, "http://www.media.example:80/bigman/index.php/Service?method=Video/getLastInfo&param={\"room_id\":ROOMID}".replace("ROOMID", livePlayInfo.getRoom_id()), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject jsonObject) {
                        L.e("LIVE_LAST_VIDEO_GET接口:" + jsonObject.toString());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (JsonFilter.getIsSuccess(context, jsonObject)) {
                                    // status == 1 表示有预录视频
                                    if (JsonFilter.getInt(jsonObject, "data", "status") == 1) {
                                        String videoName = JsonFilter.getString(jsonObject, "data", "video_title");
                                        // A title with an underscore is cut at its last one:
                                        // "clip_01" shows as "clip" and "a_b_c" as "a_b". A title
                                        // with no underscore shows whole.
                                        videoNameTv.setText("预录 | " + (videoName.contains("_") ? videoName.substring(0, videoName.lastIndexOf("_")) : videoName));
                                        videoHideRl.setVisibility(View.GONE);
                                        localVideoPath = JsonFilter.getString(jsonObject, "data", "video_url");
                                        L.e("mVideoView播放", localVideoPath);
                                        mVideoView.setVideoPath(localVideoPath);
                                        mVideoView.start();
                                    } else {
                                        hideProgressDialog();
                                        T.showShort(context, "主播未准备视频");
                                    }
                                } else {
                                    hideProgressDialog();
                                    T.showShort(context, "获取视频信息");
                                }
                            }
                        });
                    }
                });
                break;
        }
    }

    /**
     * 还原
     */
    private void reduction() {
        upLl.removeAllViews();
        downLl.removeAllViews();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) downLl.getLayoutParams();
        layoutParams.weight = 1;
        upLl.addView(model[0]);
        upLl.addView(model[1]);
        downLl.addView(model[2]);
        downLl.addView(model[3]);
        for (int i = 0; i < stateTv.length; i++) {
            stateTv[i].setText(state[0]);
        }
        modelShadow[2].setVisibility(View.VISIBLE);
        imageNum = -1;
    }

    /**
     * 显示进度对话框
     */
    private void showProgressDialog(String content) {
        // Builds a new dialog on every call and keeps only the latest one in progressDialog.
        // hideProgressDialog dismisses only that one.
        progressDialog = new ProgressDialog.Builder(context)
                .content(content)
                .build();
        progressDialog.show();
    }

    /**
     * 隐藏进度对话框
     */
    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mVideoView is not a bound field, so it can still be used after unbind. release() then
        // stops and frees the live player.
        mVideoView.stopPlayback();
        ButterKnife.unbind(this);
        release();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Detaches the surface without stopping the stream. When the surface is recreated, prepare
     * only reattaches the display instead of reconnecting.
     */
    public void releaseWithoutStop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    /**
     * Nulls the field after releasing, so later calls here and in releaseWithoutStop do nothing.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Runs from surfaceCreated. An existing player is just given the new holder. Otherwise one is
     * built with the options from initStream and its listeners, given the stream address and
     * display, and prepared asynchronously. Exceptions are only printed.
     */
    private void prepare() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(mSurfaceView.getHolder());
        } else {
            try {
                mMediaPlayer = new PLMediaPlayer(mAVOptions);
                mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
                mMediaPlayer.setOnErrorListener(mOnErrorListener);
                mMediaPlayer.setOnInfoListener(mOnInfoListener);
                // wake mode
                mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                mMediaPlayer.setDataSource(mVideoPath);
                mMediaPlayer.setDisplay(mSurfaceView.getHolder());
                //异步prepare
                mMediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            prepare();
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            releaseWithoutStop();
        }
    };

    /**
     * Start point for live playback, since the options keep the player from starting on its own.
     */
    private PLMediaPlayer.OnPreparedListener mOnPreparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer mp) {
            Log.i(TAG, "On Prepared !");
            mMediaPlayer.start();
        }
    };

    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
            Log.i(TAG, "OnInfo, what = " + what + ", extra = " + extra);
            switch (what) {
                case PLMediaPlayer.MEDIA_INFO_BUFFERING_START: // 开始缓冲
                    loadingIv.setVisibility(View.VISIBLE);
                    break;
                case PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: // 视频开始渲染
                    loadingIv.setVisibility(View.GONE);
                    break;
                case PLMediaPlayer.MEDIA_INFO_BUFFERING_END: // 缓冲结束
                    loadingIv.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
            loadingIv.setVisibility(View.VISIBLE);
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            switch (errorCode) {
                case -2:
                    showToastTips("无效链接 !");
                    break;
                case -875574520:
                    showToastTips("404资源找不到 !");
                    break;
                case -111:
                    showToastTips("连接被拒绝 !");
                    break;
                case -110:
                    showToastTips("连接超时 !");
                    break;
                case -541478725:
                    showToastTips("播放列表为空 !");
                    break;
                case -11:
                    showToastTips("流断开 !");
                    break;
                case -5:
                    showToastTips("网络错误 !");
                    break;
            }
            try {
                mMediaPlayer.reset();
                // 直播流连接
                mMediaPlayer.setDisplay(mSurfaceView.getHolder());
                mMediaPlayer.setDataSource(mVideoPath);
                mMediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }

    };

    /**
     * Posts to the UI thread so that player callbacks can call it directly.
     */
    private void showToastTips(final String tips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                T.showShort(context, tips);
            }
        });
    }

    private int mRotation = 0;

    /**
     * Steps the recorded video's rotation by 90 degrees and wraps at 360: 0, 90, 180, 270, then 0.
     */
    public void onClickRotate(View v) {
        mRotation = (mRotation + 90) % 360;
        mVideoView.setDisplayOrientation(mRotation);
    }

    private int mDisplayAspectRatio = 1;

    /**
     * Cycles through values 0 to 4, starting from 1: the first tap gives 2, and after 4 comes 0.
     */
    public void onClickSwitchScreen(View v) {
        mDisplayAspectRatio = (mDisplayAspectRatio + 1) % 5;
        mVideoView.setDisplayAspectRatio(mDisplayAspectRatio);
    }

    /**
     * 屏幕手势监听
     */
    private void initGestureDetector() {
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            private int verticalMinDistance = 100;
            private int minVelocity = 0;

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                L.e("onFling", "" + e1.getX() + e2.getX());
                // 上面的右边监听向左移动的事件（右边的动画）
                float totalWidth = ManyScreenActivity.this.upLl.getRight();
                float point = totalWidth - 100; // 当手指在屏幕边缘时才开启
                if (e1.getX() > point && e1.getX() - e2.getX() > verticalMinDistance
                        && Math.abs(velocityX) > minVelocity) {
                    ManyScreenActivity.this.finish();
                    ManyScreenActivity.this.overridePendingTransition(R.anim.anim_not, R.anim.out_to_left);
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Feeds every event to the detector before normal dispatch, so flings are seen even over
        // child views that consume touches. The detector's result does not change what super
        // returns.
        mGestureDetector.onTouchEvent(ev);// 让GestureDetector响应触碰事件
        return super.dispatchTouchEvent(ev);
    }

    private void exit() {
        appManager.finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            flag = true;
        }
        return flag;
    }
}
