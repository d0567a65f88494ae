/*
 * Runs a portrait live-streaming screen that publishes the front camera to a push URL taken from
 * the intent, and overlays room events that arrive over a shared websocket. onCreate binds the
 * views, builds the preview SurfaceView, registers this activity as the websocket input listener
 * and sends the type 1 message with the room id. onResume configures the Publisher and posts a
 * delayed publish, onPause stops publishing, and onDestroy releases the publisher, drops pending
 * handler messages and sends the type 2 message. onInputStream dispatches each incoming JSON
 * message by type to likes, comments, danmaku, gifts and join or leave handling. Comments and
 * gifts are removed again by mHandler after a delay. The audience, chat and gift lists are passed
 * to their adapters, and each change to them here is followed by a matching notify call.
 */
package com.belmelia.elite.activity.live;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.callback.PublishListener;
import com.letv.recorder.callback.VideoRecorderDeviceListener;
import com.letv.recorder.controller.Publisher;
import com.letv.recorder.util.LeLog;
import com.belmelia.elite.R;
import com.belmelia.elite.adapter.BackgroundCacheStuffer;
import com.belmelia.elite.adapter.GiftItemShowAdapter;
import com.belmelia.elite.adapter.RealPlayChatRoomAdapter;
import com.belmelia.elite.adapter.RealPlayTopAdapter;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.NO;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.WxUser;
import com.belmelia.elite.entity.WxUserInfo;
import com.belmelia.elite.utils.manager.AppManager;
import com.belmelia.elite.utils.socket.InputListen;
import com.belmelia.elite.utils.socket.WebSocketUitls;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.L;
import com.belmelia.elite.utils.tools.T;
import com.belmelia.elite.utils.tools.Tools;
import com.belmelia.elite.utils.view.LoveFrameLayout;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;

import org.json.JSONObject;

/**
 * 相机录制使用该activity
 */
public class LetvRecorderActivity extends Activity implements PublishListener, VideoRecorderDeviceListener, InputListen {

    /**
     * Holds this activity so anonymous listeners can pass it where a Context is needed.
     */
    private LetvRecorderActivity context;
    private static final String TAG = "LetvRecorderActivity";

    private Publisher publisher;
    private SurfaceView surfaceView;
    private TextView stateText;
    private FrameLayout root;

    /**
     * Both come from intent extras in onCreate; pushStream is handed to publisher.setUrl, and
     * mRoomId fills the room messages.
     */
    private String mRoomId, pushStream;
    private boolean isLandscape = false;
    /**
     * Read from the StreamingProfile extra. Only index 1 is used, as the video bitrate in
     * onSetPreviewSize, so the array needs at least two entries.
     */
    private int[] malv;

    /**
     * Read once when the activity is constructed. It supplies the own avatar, the uid used to skip
     * self in userEntryRoom, and the nickname on sent comments.
     */
    private WxUser mWxUser= Global.getWxUser();

    /**
     * Separate message codes let onDestroy clear each kind of pending message with removeMessages.
     */
    private static final int REMOVE_CHAT_MSG=11, REMOVE_SHOW_GIFT=12, START_PUSH_STREAM=13;

    @Bind(R.id.user_icon_image) CircularImageView userIconImage;
    @Bind(R.id.liveplay_zhibo_count) TextView onlineCountTv;
    @Bind(R.id.liveplay_loveout_lfl) LoveFrameLayout loveoutFl;
    @Bind(R.id.sv_danmaku) IDanmakuView mDanmakuView;

    @Bind(R.id.recycler_message_room) RecyclerView recyclerMessageRoom;
    @Bind(R.id.recycler_gift_show) RecyclerView recyclerGiftShow;
    @Bind(R.id.recycler_top_users) RecyclerView recyclerUsers;

    private LinearLayoutManager topUserLayoutManager, msgRoomLayoutManager, giftUserLayoutManager;
    private RealPlayTopAdapter topAdapter;

    @Bind(R.id.liveplay_allbt_rl) RelativeLayout allFootBtRl;
    @Bind(R.id.liveplay_foot_rl) RelativeLayout footButtonRl;
    @Bind(R.id.realplay_userinfo_show) RelativeLayout userinfoShowRl;

    @Bind(R.id.liveplay_message_et) EditText messageEt;
    @Bind(R.id.liveplay_message_put_bt) Button messagePutBt;
    @Bind(R.id.liveplay_message_rl) RelativeLayout inputMessageRl;
    private RealPlayChatRoomAdapter chatRoomAdapter;
    private InputMethodManager imm;

    private GiftItemShowAdapter giftShowAdapter;

    //用户资料显示
    @Bind(R.id.fmine_user_icon_image) CircularImageView dialogUhead;
    @Bind(R.id.fmine_uid_tv) TextView dialogUid;
    @Bind(R.id.fmine_nickname_tv) TextView dialogUnickname;
    @Bind(R.id.fmine_follow_count) TextView dialogUfollowCount;
    @Bind(R.id.fmine_fans_count) TextView dialogUfansCount;
    @Bind(R.id.realplay_dialog_follow_tv) TextView dialogUfollowTv;
    @Bind(R.id.realplay_dialog_follow) LinearLayout dialogUfollowBtn;

    //回调函数，当对象被创建或者销毁的时候
    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The holder must be bound before start, so the device has a surface to draw the
            // preview on.
            publisher.getVideoRecordDevice().bindingSurface(holder);
            publisher.getVideoRecordDevice().start();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            publisher.getVideoRecordDevice().stop();
            stateText.setText("已停止");
        }
    };

    /**
     * The audience strip. userEntryRoom keeps it to at most 21 entries.
     */
    private List<WxUser> topUserList = new ArrayList<>();

    /**
     * userComment caps userMsgList at 3 entries, and showGift caps userGiftList at 2.
     */
    private List<WxUser> userMsgList=new ArrayList<>();
    private List<WxUser> userGiftList=new ArrayList<>();

    private DanmakuContext mDanmakuContext;
    /**
     * Bound to the main looper, so the delayed publish and the list removals run on the UI thread,
     * where adapter notifications must happen.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what)
            {
                case START_PUSH_STREAM:
                    publisher.publish();
                    break;
                case REMOVE_CHAT_MSG:
                    L.e(System.currentTimeMillis()/1000+","+((WxUser)msg.obj).getMessage());
                    // A result of -1 means the entry was already pushed out by the size cap. For
                    // example, if four comments arrive within 5.9 s, the fourth evicts the first,
                    // and the first's delayed message later finds nothing to remove.
                    int position=userMsgList.indexOf(msg.obj);
                    if(position>-1) {
                        userMsgList.remove(position);
                        chatRoomAdapter.notifyItemRemoved(position);
                    }
                    break;
                case REMOVE_SHOW_GIFT:
                    // Same rule as for chat: a gift already evicted by the two-entry cap gives -1
                    // and is skipped.
                    int giftpos=userGiftList.indexOf(msg.obj);
                    if(giftpos>-1) {
                        userGiftList.remove(giftpos);
                        giftShowAdapter.notifyItemRemoved(giftpos);
                    }
                    break;
                    default:
                        Log.e(TAG, "Invalid message");
                        break;
            }
        }


    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //ActionBar悬浮，低版本无title
        if (Build.VERSION.SDK_INT >= 11) {
            requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Portrait is fixed here, which matches isLandscape being false when initPublish
        // configures the recorder.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_live_letv);
        // Must follow setContentView, because the binder looks the ids up in the layout just set.
        ButterKnife.bind(this);

        // Registers with AppManager, which exit() later asks to finish this activity.
        appManager = AppManager.getInstance();
        appManager.addActivity(this);

        context = this;

        root = (FrameLayout) findViewById(R.id.fl_root);

        pushStream = getIntent().getStringExtra("stream_json_str");
        mRoomId = getIntent().getStringExtra("room_id");
        // The StreamingProfile extra must be present, because onSetPreviewSize reads malv[1].
        malv = getIntent().getExtras().getIntArray(
                "StreamingProfile");


        // The preview surface is created in code and added to fl_root below, rather than declared
        // in the layout.
        surfaceView = new SurfaceView(this);
        stateText = (TextView) findViewById(R.id.alive_streamingStatus);

        // The shared Publisher instance is initialised with this activity before
        // getVideoRecordDevice or getCameraParams is used.
        publisher = Publisher.getInstance();
        publisher.initPublisher(this);
        publisher.getVideoRecordDevice().setVideoRecorderDeviceListener(this);

        //前置摄像头
        publisher.getCameraParams().setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);

        // The callback is registered before the view is attached, so surfaceCreated cannot fire
        // before this class is listening.
        surfaceView.getHolder().addCallback(callback);
        root.addView(surfaceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The listener is registered, and initViews runs, before the room message is sent, so
        // replies reach onInputStream with all adapters already in place.
        WebSocketUitls.openInputListen(this);
        initViews();

        WebSocketUitls.getWSC().sendTextMessage("{\"type\":\"1\",\"roomid\":\"ROOMID\"}".replace("ROOMID", mRoomId));
    }

    /**
     * Runs on every onResume. It reapplies orientation, listener, URL and camera view before
     * scheduling a new publish.
     */
    private void initPublish() {
        // 设置是否是横屏
        publisher.getRecorderContext().setUseLanscape(isLandscape);
        publisher.setPublishListener(this);
        publisher.setUrl(pushStream);
        publisher.setCameraView(surfaceView);

        // 延迟开始推流
        mHandler.sendEmptyMessageDelayed(START_PUSH_STREAM,600);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initPublish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the stream while paused; the next onResume schedules a fresh publish.
        publisher.stopPublish();
        stateText.setText("已停止");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (publisher != null) {
            publisher.release();
        }

        ButterKnife.unbind(this);
        
        // Dropping queued messages keeps the handler from publishing or touching unbound views
        // after destroy.
        mHandler.removeMessages(START_PUSH_STREAM);
        mHandler.removeMessages(REMOVE_SHOW_GIFT);
        mHandler.removeMessages(REMOVE_CHAT_MSG);

        // Sends the type 2 message, then clears the input listener so no websocket result reaches
        // this destroyed activity.
        WebSocketUitls.getWSC().sendTextMessage("{\"type\":\"2\"}");
        WebSocketUitls.openInputListen(null);
    }

    /**
     * Activity管理类
     */
    private AppManager appManager;

    /**
     * 关闭当前页面
     */
    private void exit() {
        appManager.finishActivity(this);
    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so no key reaches default handling; only back does anything,
        // through exit().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        return true;
    }

    @Override
    public void onPublish(int state, String message) {

        if (state == 102) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stateText.setText("推流出错");
                }
            });

        } else if (state == 104) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stateText.setText("直播中");
                }
            });

        }

    }

    @Override
    public void onSetFps(int cameraId, List<int[]> fpsRanges, CameraParams params) {
        // TODO 设置录制的帧率
    }

    /**
     * Picks the preview size with width at most 1000 whose aspect ratio is closest to 16:9. Ties
     * keep the earlier size, because the comparison is strict. For example, 1280x720 is skipped
     * for width, and 960x540 (diff about 0) beats 800x600 (diff about 0.44). The chosen size and
     * bitrate malv[1] are written into params.
     */
    @Override
    public void onSetPreviewSize(int cameraId, List<Camera.Size> sizes, CameraParams params) {
        // 选择录制视频的分辨率
        Size size = null;
        float diffRateNew;
        // Starts at 100, so the first size within the width limit always becomes the first
        // candidate.
        float diffRateOld = 100;
        float rate = 16 / 9f;
        for (Size locSize : sizes) {
            Log.d(TAG, "可选择选择录制的视频有：" + "宽为:" + locSize.width + ",高：" + locSize.height + "；比例：" + (float) locSize.width / locSize.height);

            if (locSize.width > 1000)
                continue;
            diffRateNew = Math.abs((float) locSize.width / locSize.height - rate);
            if (diffRateNew < diffRateOld) {
                diffRateOld = diffRateNew;
                size = locSize;
            }
        }
        params.setWidth(size.width);
        params.setHeight(size.height);
        params.setVideoBitrate(malv[1]);
        LeLog.d("RecorderSurfaceViewActivity", "选择录制的视频宽为:" + size.width + ",高：" + size.height);
    }

    @Override
    public void onInputStream(String result) {
        try {
            // 1.连接失败重新连接
            if(result.equals(String.valueOf(WebSocketUitls.RECONNECT))){
                WebSocketUitls.getWSC()
                        .sendTextMessage(
                                "{\"type\":\"1\",\"roomid\":\"ROOMID\"}".replace("ROOMID",
                                        mRoomId));
                return;
            }

            // 2.出错信息
            if (result.indexOf("errmsg") > -1) {
                return;
            }

            // 3.正常返回信息
            JSONObject dataJson = new JSONObject(result);
            // Types other than the six listed fall through and do nothing.
            switch (JsonFilter.getInt(dataJson, "type")) {
                case 100:
                    //点赞
                    loveoutFl.addOtherLove();
                    break;
                case 101:
                    //评论
                    userComment(JsonFilter.getWxUserByJSON(dataJson));
                    break;
                case 102:
                    //弹幕
                    final WxUser wxUser=JsonFilter.getWxUserByJSON(dataJson);
                    // The sender's avatar is fetched first; the danmaku is added only in
                    // onResponse, so a failed image load shows no danmaku.
                    VolleySingleton.getVolleySingleton(context)
                            .getImageLoaderSynByNet(wxUser.getHeadimgurl(), new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                            addDanmaKuShowTextAndImage(wxUser);
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });
                    break;
                case 103:
                    //礼物
                    showGift(JsonFilter.getWxUserByJSON(dataJson));
                    break;
                case 130:
                    //进入房间
                    userEntryRoom(JsonFilter.getWxUserByJSON(dataJson));
                    break;
                case 131:
                    //退出房间
                    userOutRoom(JsonFilter.getWxUserByJSON(dataJson));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("onTextMessage异常:" + result);
        }
    }

    /**
     * initChatRoom must run before initGiftUserShow, because initGiftUserShow scrolls through
     * msgRoomLayoutManager.
     */
    private void initViews() {
        initTopUsers();
        initChatRoom();
        initEditText();
        initGiftUserShow();
        initDanmakuView();
    }

    private void initTopUsers() {
        // Loads the own avatar, using default_avator both while loading and on error.
        VolleySingleton.getVolleySingleton(this).getImageLoaderByNet(mWxUser.getHeadimgurl(),userIconImage,R.mipmap.default_avator,R.mipmap.default_avator);
        topUserLayoutManager = new LinearLayoutManager(this);
        topUserLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerUsers.setLayoutManager(topUserLayoutManager);
        // The adapter receives topUserList and mWxUser; all other arguments are null.
        topAdapter = new RealPlayTopAdapter(null,null,null,null,topUserList,mWxUser);
        recyclerUsers.setAdapter(topAdapter);
        userIconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The info dialog opens only when Tools.isClick() returns true.
               if(Tools.isClick())
                   topAdapter.showUserInfoDialog(mWxUser.getUid());
            }
        });
        // userEntryRoom and userOutRoom parse this text as an integer, so it must always hold a
        // plain number.
        onlineCountTv.setText("0");
    }

    private void initChatRoom(){
        msgRoomLayoutManager = new LinearLayoutManager(this);
        msgRoomLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerMessageRoom.setLayoutManager(msgRoomLayoutManager);
        chatRoomAdapter= new RealPlayChatRoomAdapter(this,userMsgList);
        recyclerMessageRoom.setAdapter(chatRoomAdapter);
        msgRoomLayoutManager.smoothScrollToPosition(recyclerMessageRoom, null, 0);
    }

    private void initEditText(){
        // The input method manager used by showInputEditText and hideInputEditText to show and
        // hide the keyboard.
        imm = (InputMethodManager) messageEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        messageEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label switches to send on the first typed character. buttonIsPut stops
                // repeated setText calls until a send resets it.
                if(s.length()>0 && !buttonIsPut){
                    buttonIsPut=true;
                    messagePutBt.setText("发送");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Keeps at most three comments. With three shown, a fourth removes index 0, then the new
     * comment is appended at index 2 and scrolled to. Each comment is then scheduled for removal
     * 5.9 s later.
     */
    private synchronized void userComment(WxUser wxUser){
        if ((userMsgList.size()>2)) {
            userMsgList.remove(0);
            chatRoomAdapter.notifyItemRemoved(0);
        }
        userMsgList.add(wxUser);
        chatRoomAdapter.notifyItemInserted(userMsgList.size() - 1);
        msgRoomLayoutManager.smoothScrollToPosition(recyclerMessageRoom, null, userMsgList.size() - 1);
        sendHandler(REMOVE_CHAT_MSG,wxUser);
    }

    /**
     * Shared by comments and gifts: wraps the user in a Message with the given code and delivers
     * it to mHandler after 5900 ms.
     */
    private void sendHandler(int what,WxUser wxUser) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = wxUser;
        mHandler.sendMessageDelayed(msg,5900);
    }

    /**
     * Ignores the own uid and any uid already in the strip, so only new viewers raise the count.
     * The while loop trims to 20 before adding, so a strip of 21 drops its oldest entry and
     * returns to 21.
     */
    private void userEntryRoom(WxUser wxUser){
        if(wxUser.getUid()==mWxUser.getUid())
            return;
        for(WxUser wx:topUserList){
            if(wx.getUid()==wxUser.getUid())
                return;
        }
        onlineCountTv.setText(String.valueOf(Integer.valueOf(onlineCountTv.getText().toString())+1));
        while (topUserList.size()>20) {
            topUserList.remove(0);
            topAdapter.notifyItemRemoved(0);
        }
        topUserList.add(wxUser);
        topAdapter.notifyItemInserted(topUserList.size()-1);
        topUserLayoutManager.smoothScrollToPosition(recyclerUsers, null, topUserList.size()-1);
    }

    /**
     * Lowers the count for every leave message, then removes the first entry with a matching uid.
     * The break is needed because removing from a list during a for-each loop fails on the next
     * iteration.
     */
    private void userOutRoom(WxUser wxUser) {
        onlineCountTv.setText(String.valueOf(Integer.valueOf(onlineCountTv.getText().toString()) - 1));

        for (WxUser wx : topUserList) {
            if (wx.getUid() == wxUser.getUid()) {
                topUserList.remove(wx);
                topAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    //转义为JSON字符串内容(不含两端引号)
    private static String jsonStringContent(String value) {
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Swaps the footer buttons for the input row, focuses the field, shows the keyboard and clears
     * isHideInputEdit, so the next hide call acts.
     */
    private void showInputEditText() {
        allFootBtRl.setVisibility(View.INVISIBLE);
        inputMessageRl.setVisibility(View.VISIBLE);
        messageEt.requestFocus();
        imm.showSoftInput(messageEt, 0);
        isHideInputEdit=false;
    }

    /**
     * Tracks whether the input row has been hidden; hideInputEditText skips its work while this is
     * true.
     */
    private boolean isHideInputEdit=false;
    private boolean buttonIsPut=false;

    private void hideInputEditText(){

        if(!isHideInputEdit) {
            imm.hideSoftInputFromWindow(messageEt.getWindowToken(), 0);
            allFootBtRl.setVisibility(View.VISIBLE);
            inputMessageRl.setVisibility(View.INVISIBLE);
            isHideInputEdit = true;
        }
    }

    /**
     * OnClick
     * @param view
     */
    public void realPlayClick(View view) {
        // Dispatches by view id. Taps on the content, chat area and like layer close both the
        // input and the user panel.
        switch (view.getId()) {
            case R.id.liveplay_content_rl:
                hideInputEditText();
                hideUserInfoDialog();
                break;
            case R.id.liveplay_close_iv:
                finish();
                break;
            case R.id.liveplay_message_iv:
                showInputEditText();
                break;
            case R.id.liveplay_swithch_iv:
                //摄像头切换/闪光灯菜单
                showPopupWindow(view);
                break;
            case R.id.liveplay_message_put_bt:
                //发送评论
                if (messagePutBt.getText().equals("返回")) {
                    hideInputEditText();
                    return;
                }

                // The WxUser only carries the typed text for escaping; it is not added to
                // userMsgList here.
                WxUser wxUser=new WxUser(mWxUser.getNickname(),messageEt.getText().toString());
                messageEt.setText("");
                // Resetting the label and flag lets the next typed character switch the button
                // back to send.
                messagePutBt.setText("返回");
                buttonIsPut=false;

                // The escaped text replaces the MSG placeholder in the template before it is sent
                // over the websocket.
                WebSocketUitls.getWSC().sendTextMessage(
                        NO.WEBSOCKET_PLAY_SEND[1].replace("MSG", jsonStringContent(wxUser.getMessage())));
                break;
            case R.id.liveplay_msgroom_fl:
                hideInputEditText();
                hideUserInfoDialog();
                break;
            case R.id.recycler_message_room:
                hideInputEditText();
                hideUserInfoDialog();
                break;
            case R.id.liveplay_loveout_lfl:
                hideInputEditText();
                hideUserInfoDialog();
                break;
            case R.id.fmine_close_iv:
                hideUserInfoDialog();
                break;
        }
    }
    /**
     * Keeps at most two gift rows: a third evicts index 0 before appending. Each gift row is
     * removed 5.9 s later through sendHandler.
     */
    private void showGift(WxUser wxUser){
        if ((userGiftList.size()>1)) {
            userGiftList.remove(0);
            giftShowAdapter.notifyItemRemoved(0);
        }
        userGiftList.add(wxUser);
        giftShowAdapter.notifyItemInserted(userGiftList.size() - 1);
        giftUserLayoutManager.smoothScrollToPosition(recyclerGiftShow, null, userGiftList.size() - 1);
        sendHandler(REMOVE_SHOW_GIFT,wxUser);
    }

    private BaseDanmakuParser mParser;
    /**
     * Configures danmaku: at most 5 lines of right-to-left scrolling items, overlap prevention for
     * all six types, and BackgroundCacheStuffer drawing with danmakuUser. The view is prepared
     * with an empty parser, and mParser stays null if the view is missing, which makes
     * addDanmaKuShowTextAndImage return early.
     */
    private void initDanmakuView(){
        HashMap<Integer,Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行

        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_MOVEABLE_XXX, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_SPECIAL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_BOTTOM, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_LR,true);

        mDanmakuContext = DanmakuContext.create();

        mDanmakuContext.setDanmakuStyle(2,3)  //设置弹幕样式：描边
                .setDuplicateMergingEnabled(false)  //设置是否启用合并重复弹幕
                .setScrollSpeedFactor(1.2f)      //设置弹幕滚动速度系数,只对滚动弹幕有效
                .setScaleTextSize(1.2f)          //设置弹幕字体大小的缩放系数,不会影响字体最小显示尺寸
                .setCacheStuffer(new BackgroundCacheStuffer(this, danmakuUser), null)  // 图文混排
                .setMaximumLines(maxLinesPair)//设置最大行数
                .preventOverlapping(overlappingEnablePair);//设置防弹幕重叠

        if (mDanmakuView != null) {

            // A null stream yields an empty parser, so the view starts blank and every item is
            // added live.
            mParser = createParser(null);

            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {

                }

                @Override
                public void prepared() {
                    // The view is started only once preparation reports ready.
                    mDanmakuView.start();
                }
            });
            mDanmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
                @Override
                public void onDanmakuClick(IDanmakus danmakus) {
                    Log.e("PAL", "onDanmakuClick danmakus size:" + danmakus.size());
                }

                @Override
                public void onDanmakuClick(BaseDanmaku latest) {
                    Log.e("PAL", "onDanmakuClick text:" + latest.text+","+latest.userId);
                }
            });
            // prepare runs after the callback is set, so the prepared event is not missed.
            mDanmakuView.prepare(mParser, mDanmakuContext);
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * A null stream returns an empty Danmakus source. Otherwise the stream is loaded with the
     * TAG_BILI loader; an IllegalDataException is printed, and parsing goes on with whatever data
     * source the loader holds.
     */
    private BaseDanmakuParser createParser(InputStream stream) {

        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

    }

    /**
     * Builds two lines, each with the same 12-space indent: the nickname in the light colour, then
     * the message in white. For nickname "Ann" and message "hi", the first span covers 0 to 15 and
     * the white span runs from 15 (the newline) to the end at 30.
     */
    private SpannableStringBuilder createSpannable(WxUser wxUser) {
        String spaceStr="            ";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spaceStr);
        spannableStringBuilder.append(wxUser.getNickname());
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.online_text_color_light)), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("\n"+spaceStr+wxUser.getMessage());
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), spaceStr.length()+wxUser.getNickname().length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * BackgroundCacheStuffer receives this list at init. Each danmaku's userId is its index here,
     * and entries are never removed.
     */
    public List<WxUser> danmakuUser=new ArrayList<>();

    private void addDanmaKuShowTextAndImage(WxUser wxUser) {
        // 弹幕未初始化时不显示
        if (mDanmakuContext == null || mParser == null)
            return;

        danmakuUser.add(wxUser);

        BaseDanmaku danmaku=mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        SpannableStringBuilder spannableStringBuilder=createSpannable(wxUser);
        danmaku.text=spannableStringBuilder;
        danmaku.padding=5;
        danmaku.priority=1;
        danmaku.isLive=false;
        // Scheduled 1200 ms after the view's current time, so the item enters just after now.
        danmaku.time=mDanmakuView.getCurrentTime()+1200;
        // Size scales with density: 2.0 gives 18 times 1.4, which is 25.2; 3.0 gives 43.2.
        danmaku.textSize=18*(mParser.getDisplayer().getDensity()-0.6f);
        // The index of the entry just added, which links the danmaku back to its user in
        // danmakuUser.
        danmaku.userId=danmakuUser.size()-1;
        danmaku.textShadowColor=Color.TRANSPARENT;
        mDanmakuView.addDanmaku(danmaku);
    }

    private void initGiftUserShow(){
        giftUserLayoutManager = new LinearLayoutManager(this);
        giftUserLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerGiftShow.setLayoutManager(giftUserLayoutManager);
        giftShowAdapter= new GiftItemShowAdapter(this,userGiftList);
        recyclerGiftShow.setAdapter(giftShowAdapter);
        msgRoomLayoutManager.smoothScrollToPosition(recyclerGiftShow, null, 0);
    }

    /**
     * Local toggle sent to the device on each flash tap. It starts false and is never read back
     * from the device.
     */
    private boolean flashFlag = false;
    // 显示Popup
    private void showPopupWindow(View anchor) {

        View contentView = LayoutInflater.from(this).inflate(R.layout.live_switch_pop, null);
        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的width
        // 参数3：height 指定PopupWindow的height
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);

        contentView.findViewById(R.id.live_camera_switch_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 1 is CAMERA_FACING_FRONT, so front switches to back (0), and anything else
                // switches to front.
                if (publisher.getCameraParams().getCameraId() == 1) {
                    publisher.getVideoRecordDevice().switchCamera(0);
                } else {
                    publisher.getVideoRecordDevice().switchCamera(1);
                }
                popupWindow.dismiss();
            }
        });

        contentView.findViewById(R.id.live_camera_light_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 闪光灯只在后置摄像头可用
                if (publisher.getCameraParams().getCameraId() == 0) {
                    flashFlag = !flashFlag;
                    publisher.getVideoRecordDevice().setFlashFlag(flashFlag);
                } else {
                    T.show(context, "请先调节至后置摄像头.", Toast.LENGTH_LONG);
                }
                popupWindow.dismiss();
            }
        });

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("mengdd", "onTouch : ");
                // Returning false lets touches reach the popup's own handling.
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 设置好参数之后再show
        contentView.measure(0, 0);
        int popupWidth = contentView.getMeasuredWidth(); // 获取测量后的宽度
        int popupHeight = contentView.getMeasuredHeight(); // 获取测量后的高度

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        //在动点的正上方显示
        popupWindow.showAtLocation(anchor,
                Gravity.NO_GRAVITY,
                location[0] + anchor.getWidth()/2- popupWidth/2, // x准确设置在需要显示的view的中上方
                location[1]  - popupHeight);
    }

    /**
     * Acts only while the panel is shown; it restores the footer buttons.
     */
    private void hideUserInfoDialog(){
        if(userDialogIsShow) {
            userDialogIsShow=false;
            userinfoShowRl.setVisibility(View.INVISIBLE);
            footButtonRl.setVisibility(View.VISIBLE);
        }
    }

    private boolean userDialogIsShow=false;
    /**
     * Closes the message input first, so the panel and the keyboard row are never shown together.
     */
    private void showUserInfoDialog(){
        hideInputEditText();
        userDialogIsShow=true;
        userinfoShowRl.setVisibility(View.VISIBLE);
        footButtonRl.setVisibility(View.INVISIBLE);
    }

    //显示用户资料
    public void userInfoShow(final WxUserInfo wxUser,final int fansid) {
        VolleySingleton.getVolleySingleton(context)
                .getImageLoaderByNet(wxUser.getHeadimgurl(),
                        dialogUhead, R.mipmap.default_avator,
                        R.mipmap.default_avator);
        dialogUid.setText(getString(R.string.play_uid)
                .replace("UID", String.valueOf(wxUser.getUid())));
        dialogUnickname.setText(wxUser.getNickname());
        int sex= R.mipmap.mine_sex_1;
        if (wxUser.getSex().equals("2"))
            sex= R.mipmap.mine_sex_2;
        dialogUnickname.setCompoundDrawables(null, null,
                getResources().getDrawable(sex), null);
        dialogUfollowCount.setText(wxUser.getCare_num() + "");
        dialogUfansCount.setText(wxUser.getFans_num() + "");

        if (wxUser.getStatus() == 0) {
            dialogUfollowTv.setText(R.string.play_follow);
            dialogUfollowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VolleySingleton
                            .getVolleySingleton(context)
                            .addJsonObjectRequest(
                                    Request.Method.GET,
                                    "http://www.service-host.example:80/bigman/index.php/Service?method=User/becomeFan&param={\"care_uid\":\"FOLLOWUID\",\"fans_uid\":\"FANSUID\"}"
                                            .replace("FOLLOWUID", wxUser.getUid()
                                                    + "")
                                            .replace("FANSUID", fansid + ""), null,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(
                                                JSONObject jsonObject) {
                                            if (JsonFilter
                                                    .getIsSuccess(context,
                                                            jsonObject)) {
                                                dialogUfollowTv.setText("已关注");
                                                dialogUfollowBtn.setOnClickListener(null);
                                            }
                                        }
                                    });
                }
            });
        }else {
            dialogUfollowTv.setText("已关注");
            dialogUfollowBtn.setOnClickListener(null);
        }

        showUserInfoDialog();
    }
}
