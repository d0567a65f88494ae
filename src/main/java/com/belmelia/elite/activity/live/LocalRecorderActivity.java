/*
 * Records the device camera and microphone into a local MP4 file with MediaRecorder, while
 * overlaying a live room that is fed by WebSocket text frames: likes, chat lines, danmaku, gifts
 * and viewers joining or leaving. onCreate binds the views, registers the activity as the frame
 * listener, builds the overlay lists, hooks the preview surface and starts recording, then sends a
 * type 1 frame carrying the room id. onDestroy stops an active recording, drops pending handler
 * messages, sends a type 2 frame and unregisters. requestLocalRecorder starts recording from three
 * places: directly when permissions are already held, from the permission result, and when the
 * preview surface is created. Each shown gift is removed by mHandler 5.9 seconds after it arrives.
 */
package com.belmelia.elite.activity.live;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.github.siyamed.shapeimageview.CircularImageView;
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
import com.belmelia.elite.utils.socket.InputListen;
import com.belmelia.elite.utils.socket.WebSocketUitls;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.L;
import com.belmelia.elite.utils.tools.T;
import com.belmelia.elite.utils.tools.Tools;
import com.belmelia.elite.utils.view.LoveFrameLayout;

import java.io.File;
import java.io.IOException;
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
 * Implements InputListen so that, after WebSocketUitls.openInputListen(this) in onCreate, incoming
 * text frames reach onInputStream. onDestroy passes null to end that registration.
 */
public class LocalRecorderActivity extends Activity implements InputListen {
    private static final String TAG = "LocalRecorderActivity";

    /**
     * Same object as this. It is assigned in onCreate and used inside anonymous listeners, where
     * this would refer to the listener instead of the activity.
     */
    private LocalRecorderActivity context;

    @Bind(R.id.liveplay_loveout_lfl)
    LoveFrameLayout loveoutFl;

    @Bind(R.id.recycler_top_users)
    RecyclerView recyclerUsers;
    @Bind(R.id.recycler_gift_show)
    RecyclerView recyclerGiftShow;
    @Bind(R.id.recycler_message_room)
    RecyclerView recyclerMessageRoom;
    /**
     * Created in initTopUsers over topUserList. Every change to that list is followed by a notify
     * call on this adapter, so the list and the view stay in step.
     */
    private RealPlayTopAdapter topAdapter;
    private LinearLayoutManager topUserLayoutManager;
    /**
     * Created in initChatRoom over userMsgList. userComment and the REMOVE_CHAT_MSG branch of
     * mHandler keep it notified.
     */
    private RealPlayChatRoomAdapter chatRoomAdapter;
    private LinearLayoutManager msgRoomLayoutManager;
    @Bind(R.id.liveplay_message_rl)
    RelativeLayout inputMessageRl;
    @Bind(R.id.liveplay_allbt_rl)
    RelativeLayout allFootBtRl;
    @Bind(R.id.liveplay_message_et)
    EditText messageEt;
    @Bind(R.id.liveplay_message_put_bt)
    Button messagePutBt;
    @Bind(R.id.user_icon_image)
    CircularImageView userIconImage;      //顶部头像

    @Bind(R.id.sv_danmaku)
    IDanmakuView mDanmakuView;
    private BaseDanmakuParser mParser;
    private DanmakuContext mDanmakuContext;

    @Bind(R.id.liveplay_foot_rl)
    RelativeLayout footButtonRl;
    @Bind(R.id.liveplay_zhibo_count)
    TextView onlineCountTv;

    private GiftItemShowAdapter giftShowAdapter;
    private LinearLayoutManager giftUserLayoutManager;

    private InputMethodManager imm;

    //用户信息dialog
    @Bind(R.id.realplay_userinfo_show)
    RelativeLayout userinfoShowRl;
    @Bind(R.id.fmine_uid_tv)
    TextView dialogUid;
    @Bind(R.id.fmine_nickname_tv)
    TextView dialogUnickname;
    @Bind(R.id.fmine_follow_count)
    TextView dialogUfollowCount;
    @Bind(R.id.fmine_fans_count)
    TextView dialogUfansCount;
    @Bind(R.id.realplay_dialog_follow_tv)
    TextView dialogUfollowTv;
    @Bind(R.id.realplay_dialog_follow)
    LinearLayout dialogUfollowBtn;
    @Bind(R.id.fmine_user_icon_image)
    CircularImageView dialogUhead;//用户头像

    @Bind(R.id.surfaceview)
    SurfaceView mSurfaceView;

    /**
     * Read from Global once, when the activity is constructed. Its head image fills the top
     * avatar, its uid is left out of the viewer list, and its nickname goes on outgoing chat
     * messages.
     */
    private WxUser mWxUser = Global.getWxUser();

    /**
     * Stays null until the camera switch in the popup opens a camera. The recorder does not use
     * it, and releaseCamera is a no-op while it is null.
     */
    private Camera camera = null;
    /**
     * Holds the id last passed to Camera.open. It starts at 1, the popup switch flips it between 1
     * and 0, and the torch toggle acts only when it is 0.
     */
    private int camaraSwitch = 1;

    /**
     * Viewers shown at the top; userEntryRoom caps it at 21 entries and onlineCountTv always shows
     * its size.
     */
    private List<WxUser> topUserList = new ArrayList<WxUser>();
    /**
     * Chat lines; userComment keeps at most 10.
     */
    private List<WxUser> userMsgList = new ArrayList<WxUser>();
    /**
     * Gifts on screen; showGift keeps at most 2.
     */
    private List<WxUser> userGiftList = new ArrayList<WxUser>();

    // 显示用户信息界面时关闭输入框
    private boolean isHideInputEdit = false;

    // 输入框状态
    private boolean buttonIsPut = false;      //按钮是否是发布状态
    /**
     * Passed to BackgroundCacheStuffer. Each danmaku's userId is the index of its user in this
     * list, which is why entries are only ever appended here.
     */
    public List<WxUser> danmakuUser = new ArrayList<>();

    //闪光灯
    private boolean flashFlag = false;

    //用户信息dialog是否显示
    private boolean userDialogIsShow = false;


    /**
     * Both come from intent extras in onCreate. The id goes into the type 1 frame, and the title
     * becomes part of the recording's file name.
     */
    private String mRoomId;
    private String mRoomTitle;              //当前房间名称

    /**
     * Bound to the main looper, so the list and adapter changes it makes happen on the UI thread.
     * Each message carries the WxUser it should remove and finds it with indexOf. If the cap in
     * showGift or userComment has already evicted that entry, indexOf returns -1 and the message
     * does nothing.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REMOVE_CHAT_MSG: {
                    L.e(System.currentTimeMillis() / 1000 + "," + ((WxUser) msg.obj).getMessage());
                    int position = userMsgList.indexOf(msg.obj);
                    if (position > -1) {
                        userMsgList.remove(position);
                        chatRoomAdapter.notifyItemRemoved(position);
                    }
                    break;
                }
                case REMOVE_SHOW_GIFT: {
                    int giftpos = userGiftList.indexOf(msg.obj);
                    if (giftpos > -1) {
                        userGiftList.remove(giftpos);
                        giftShowAdapter.notifyItemRemoved(giftpos);
                    }
                    break;
                }
                // Accepted and ignored; onDestroy removes any pending message of this kind.
                case START_PUSH_STREAM:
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
        // requestWindowFeature has to be called before setContentView, because Android throws once
        // the content has been set. That is why this branch comes first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Keeps the display awake for the whole session, so the screen does not go off while a
        // recording is in progress.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_localrecod);
        // Binding has to happen before initViews, initCamera and initLocalRecorder, since all
        // three read the bound fields.
        ButterKnife.bind(this);
        context = this;
        stateText = (TextView) findViewById(R.id.alive_streamingStatus);

        pushSteamUrl = getIntent().getStringExtra("stream_json_str");
        mRoomId = getIntent().getStringExtra("room_id");
        mRoomTitle = getIntent().getStringExtra("room_title");
        malv = getIntent().getExtras().getIntArray("StreamingProfile");
        stateText.setText("本地录制");
        WebSocketUitls.openInputListen(this);
        initViews();
        // initCamera has to run before initLocalRecorder, because requestLocalRecorder reads
        // surfaceholder, which initCamera assigns. Once the surface exists, surfaceCreated calls
        // requestLocalRecorder again.
        initCamera();
        initLocalRecorder();
        // The room id passes through jsonText so that quotes or backslashes in it cannot break the
        // JSON string it is placed into.
        WebSocketUitls.getWSC().sendTextMessage("{\"type\":\"1\",\"roomid\":\"ROOMID\"}".replace("ROOMID", jsonText(mRoomId)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Locks portrait orientation on every resume, which matches the 90-degree orientation hint
        // given to the recorder and to the preview.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // stop is called only while isRecording is set, because MediaRecorder.stop throws on a
        // recorder that never started; stop also finalizes the MP4 file.
        if (isRecording) {
            mVRecorder.stop();
            mVRecorder.release();
            mVRecorder = null;
        }

        // Pending delayed removals are dropped, so none of them runs against this finished
        // activity's lists and adapters after it is destroyed.
        mHandler.removeMessages(START_PUSH_STREAM);
        mHandler.removeMessages(REMOVE_SHOW_GIFT);
        mHandler.removeMessages(REMOVE_CHAT_MSG);
        // Sends the type 2 frame while this activity is still the registered listener, then passes
        // null so that later frames no longer reach this instance.
        WebSocketUitls.getWSC().sendTextMessage("{\"type\":\"2\"}");
        WebSocketUitls.openInputListen(null);
    }


    /**
     * What codes for mHandler. sendHandler posts REMOVE_SHOW_GIFT; onDestroy removes all three.
     */
    private static final int REMOVE_CHAT_MSG = 0x0B;    //消息提示
    private static final int REMOVE_SHOW_GIFT = 0x0C;   //礼物提示
    private static final int START_PUSH_STREAM = 0x0D;

    private TextView stateText;
    private String pushSteamUrl;
    private int[] malv;
    /**
     * Request code that onRequestPermissionsResult matches before it reads the grant results.
     */
    private final int REQUEST_Permissions=4312;

    /**
     * Only registers the surface callback. Recording is (re)started when the surface is created,
     * and surfaceDestroyed releases a camera opened through the popup switch.
     */
    private void initCamera() {
        surfaceholder = mSurfaceView.getHolder();
        surfaceholder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    requestLocalRecorder();
                    L.e("camera.startpreview");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                releaseCamera();
            }
        });
    }

    /**
     * Nulls the field after release, so a second call, such as from surfaceDestroyed after a
     * switch, does nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onInputStream(String result) {
        // Any frame that contains "errmsg" anywhere is ignored. Other frames are parsed as JSON
        // and dispatched on their "type" value, and unknown types fall through to default. Parse
        // errors or missing fields end in the catch block, which logs the raw frame instead of
        // crashing.
        try {
            if (result.indexOf("errmsg") > -1) {//错误分一下
            } else {
                JSONObject dataJson = new JSONObject(result);
                switch (JsonFilter.getInt(dataJson, "type")) {
                    case 100:       //点赞
                        loveoutFl.addOtherLove();
                        break;
                    case 101:        //评论
                        userComment(JsonFilter.getWxUserByJSON(dataJson));
                        break;
                    case 102:        //弹幕
                        // The danmaku is added only from the image loader's success callback, so
                        // if the sender's head image fails to load, that danmaku is dropped.
                        final WxUser wxUser = JsonFilter.getWxUserByJSON(dataJson);
                        VolleySingleton.getVolleySingleton(context).getImageLoaderSynByNet(wxUser.getHeadimgurl(),
                                new ImageLoader.ImageListener() {
                                    @Override
                                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                                        addDanmaKuShowTextAndImage(wxUser);
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                    }
                                });
                        break;
                    case 103:        //礼物
                        showGift(JsonFilter.getWxUserByJSON(dataJson));
                        break;
                    case 130:        //用户进入房间
                        userEntryRoom(JsonFilter.getWxUserByJSON(dataJson));
                        break;
                    case 131:        //用户离开房间
                        userOutRoom(JsonFilter.getWxUserByJSON(dataJson));
                        break;
                    default:

                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("onTextMessage异常:" + result);
        }
    }

    /**
     * JSONObject.quote wraps the value in quotes and escapes it; the substring removes the two
     * outer quotes. For example, say "hi" becomes say \"hi\", ready to go between quotes in a
     * template.
     */
    private static String jsonText(String value) {
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    private void initViews() {
        // initGiftUserShow reads msgRoomLayoutManager, so initChatRoom has to run before it.
        // initDanmakuView has to finish before any type 102 frame reaches
        // addDanmaKuShowTextAndImage.
        initTopUsers();
        initChatRoom();
        initEditText();
        initGiftUserShow();
        initDanmakuView();
    }

    /**
     * 初始化顶部用户列表
     */
    private void initTopUsers() {
        // Loads the current user's head image into the top avatar, with default_avator passed as
        // both the placeholder and the error image.
        VolleySingleton.getVolleySingleton(this).getImageLoaderByNet(mWxUser.getHeadimgurl(), userIconImage, R.mipmap.default_avator, R.mipmap.default_avator);
        topUserLayoutManager = new LinearLayoutManager(this);
        topUserLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerUsers.setLayoutManager(topUserLayoutManager);
        topAdapter = new RealPlayTopAdapter(this, topUserList, mWxUser);
        recyclerUsers.setAdapter(topAdapter);
        userIconImage.setOnClickListener(new View.OnClickListener() {    //展示主播信息
            @Override
            public void onClick(View v) {
                // The viewer dialog opens only when Tools.isClick() returns true.
                if (Tools.isClick()) topAdapter.showUserInfoDialog(mWxUser.getUid());
            }
        });
        //在线初始人数
        onlineCountTv.setText("0");
    }

    /**
     * 初始化聊天室
     */
    private void initChatRoom() {
        // A vertical list over userMsgList; userComment appends to its end and scrolls to the
        // newest line.
        msgRoomLayoutManager = new LinearLayoutManager(this);
        msgRoomLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerMessageRoom.setLayoutManager(msgRoomLayoutManager);
        chatRoomAdapter = new RealPlayChatRoomAdapter(this, userMsgList);
        recyclerMessageRoom.setAdapter(chatRoomAdapter);
        msgRoomLayoutManager.smoothScrollToPosition(recyclerMessageRoom, null, 0);
    }

    /**
     * 初始化编辑框
     */
    private void initEditText() {
        // The InputMethodManager is kept in imm, so showInputEditText and hideInputEditText can
        // open and close the keyboard for messageEt.
        imm = (InputMethodManager) messageEt.getContext().getSystemService(INPUT_METHOD_SERVICE);
        messageEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // buttonIsPut makes the label switch to "发送" only once per typing session. It is
                // cleared only after a send, so deleting the text back to empty leaves the label
                // unchanged.
                if (s.length() > 0 && !buttonIsPut) {
                    buttonIsPut = true;
                    messagePutBt.setText("发送");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 添加用户消息
     */
    private synchronized void userComment(WxUser wxUser) {
        // Keeps at most 10 lines. With 10 entries, index 0 is removed and then the new line is
        // added, which brings the count back to 10.
        if (userMsgList.size() > 9) {
            userMsgList.remove(0);
            chatRoomAdapter.notifyItemRemoved(0);
        }
        userMsgList.add(wxUser);
        chatRoomAdapter.notifyItemInserted(userMsgList.size() - 1);
        msgRoomLayoutManager.smoothScrollToPosition(recyclerMessageRoom, null, userMsgList.size() - 1);
    }


    /**
     * 添加延时移除消息任务
     */
    private void sendHandler(int what, WxUser wxUser) {
        // A fresh Message is built for each call. Its obj is the same WxUser instance that was
        // added to a list, so mHandler can find it with indexOf 5900 ms later.
        Message msg = new Message();
        msg.what = what;
        msg.obj = wxUser;
        mHandler.sendMessageDelayed(msg, 5900);
    }


    /**
     * 用户进入房间
     */
    private void userEntryRoom(WxUser wxUser) {
        // Skips the current user and any uid already listed. Then, while the list has more than 20
        // entries, the oldest is dropped: with 21 entries one is removed and the new one is added,
        // so the list and the count never go above 21.
        if (wxUser.getUid() != mWxUser.getUid()) {
            for (WxUser user : topUserList) {
                if (user.getUid() == wxUser.getUid()) return;
            }
            while (topUserList.size() > 20) {  //防止进入人群太多
                topUserList.remove(0);
                topAdapter.notifyItemRemoved(0);
            }
            topUserList.add(wxUser);
            topAdapter.notifyItemInserted(topUserList.size() - 1);
            topUserLayoutManager.smoothScrollToPosition(recyclerUsers, null, topUserList.size() - 1);
            onlineCountTv.setText(String.valueOf(topUserList.size()));
        }
    }

    /**
     * 用户离开房间
     */
    private void userOutRoom(WxUser wxUser) {
        // Ignores frames without a real (positive) uid.
        if (wxUser.getUid() <= 0) return;
        // The loop breaks right after the remove, because removing from topUserList during a
        // for-each and then continuing would throw ConcurrentModificationException. The count is
        // refreshed even when no entry matched.
        for (WxUser user : topUserList) {
            if (user.getUid() == wxUser.getUid()) {
                topUserList.remove(user);
                topAdapter.notifyDataSetChanged();
                break;
            }
        }
        onlineCountTv.setText(String.valueOf(topUserList.size()));
    }

    /**
     * 显示输入框
     */
    private void showInputEditText() {
        // INVISIBLE keeps the footer's layout space. Clearing isHideInputEdit lets the next
        // hideInputEditText call actually hide the input.
        allFootBtRl.setVisibility(View.INVISIBLE);
        inputMessageRl.setVisibility(View.VISIBLE);
        messageEt.requestFocus();
        imm.showSoftInput(messageEt, 0);
        isHideInputEdit = false;
    }

    /**
     * 隐藏输入框
     */
    private void hideInputEditText() {
        // The flag turns repeated hide calls, such as several taps on the content area, into
        // no-ops. It starts false, so the first call hides even if the input was never shown.
        if (!isHideInputEdit) {
            imm.hideSoftInputFromWindow(messageEt.getWindowToken(), 0);
            allFootBtRl.setVisibility(View.VISIBLE);
            inputMessageRl.setVisibility(View.INVISIBLE);
            isHideInputEdit = true;
        }
    }

    /**
     * 点击事件
     */
    public void realPlayClick(View view) {
        // Dispatches on the id of the tapped view. Taps on the background areas close both the
        // input box and the user panel.
        switch (view.getId()) {
            case R.id.liveplay_content_rl://点击屏幕
                hideInputEditText();
                hideUserInfoDialog();
                break;
            case R.id.liveplay_close_iv://退出直播
                exit();
                break;
            case R.id.liveplay_message_iv://显示输入框
                showInputEditText();
                break;
            case R.id.liveplay_swithch_iv: //闪光灯与前后摄像头切换
                showPopupWindow(view);
                break;
            case R.id.liveplay_message_put_bt://发送消息
                // After a send the button reads "返回", so the next tap while the box is empty just
                // closes the input.
                if (messagePutBt.getText().equals("返回")) {
                    hideInputEditText();
                    break;
                }
                // Only the message text is sent, escaped by jsonText into the MSG slot of
                // WEBSOCKET_PLAY_SEND[1]. Nothing is added to userMsgList here, because the chat
                // list grows only from type 101 frames.
                WxUser wxUser = new WxUser(mWxUser.getNickname(), messageEt.getText().toString());
                messageEt.setText("");
                messagePutBt.setText("返回");
                // Reset so that the next typed character switches the label back to "发送".
                buttonIsPut = false;
                WebSocketUitls.getWSC().sendTextMessage(NO.WEBSOCKET_PLAY_SEND[1].replace("MSG", jsonText(wxUser.getMessage())));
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
            case R.id.fmine_close_iv: //关闭用户信息界面
                hideUserInfoDialog();
                break;
        }
    }

    /**
     * 展示礼物
     */
    private void showGift(WxUser wxUser) {
        // Keeps at most 2 gifts. With 2 on screen, the oldest is removed before the new one is
        // added, and each new gift schedules its own removal 5900 ms later.
        if (userGiftList.size() > 1) {
            userGiftList.remove(0);
            giftShowAdapter.notifyItemRemoved(0);
        }
        userGiftList.add(wxUser);
        giftShowAdapter.notifyItemInserted(userGiftList.size() - 1);
        giftUserLayoutManager.smoothScrollToPosition(recyclerGiftShow, null, userGiftList.size() - 1);
        sendHandler(REMOVE_SHOW_GIFT, wxUser);
    }

    /**
     * Sets up the danmaku view; called from initViews, so mDanmakuContext and mParser are ready
     * before addDanmaKuShowTextAndImage runs.
     */
    private void initDanmakuView() {
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        // All six danmaku types are put with true, so preventOverlapping below covers every one of
        // them.
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_LR, true);

        overlappingEnablePair.put(BaseDanmaku.TYPE_MOVEABLE_XXX, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_SPECIAL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_BOTTOM, true);

        mDanmakuContext = DanmakuContext.create();
        mDanmakuContext.setDanmakuStyle(2, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new BackgroundCacheStuffer(this, danmakuUser), null)  // 绘制背景使用BackgroundCacheStuffer
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);

        if (mDanmakuView != null) {
            //设置解析器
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
                    // The view starts only from the prepared callback, which is registered before
                    // prepare is called below, so the callback cannot be missed.
                    mDanmakuView.start();
                }
            });

            mDanmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
                @Override
                public void onDanmakuClick(BaseDanmaku latest) {
                    Log.e("PAL", "onDanmakuClick text:" + latest.text + "," + latest.userId);
                }

                @Override
                public void onDanmakuClick(IDanmakus danmakus) {
                    Log.e("PAL", "onDanmakuClick danmakus size:" + danmakus.size());
                }
            });
            mDanmakuView.prepare(mParser, mDanmakuContext);
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * With a null stream it returns the empty parser. Otherwise a loader reads the stream and a
     * BiliDanmukuParser is fed its data source; an IllegalDataException is printed and parsing
     * continues with whatever the loader holds.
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
     * Builds two lines that both start with the padding. The first span colours the padding plus
     * the nickname in the light colour. The second span starts right after the nickname and covers
     * the line break, the padding and the message in white. For example, with the nickname "Ann"
     * the light span ends at spacing.length() + 3, where the white span begins.
     */
    private SpannableStringBuilder createSpannable(WxUser wxUser) {
        String spacing = "            ";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spacing);
        spannableStringBuilder.append(wxUser.getNickname());
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.online_text_color_light)), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("\n" + spacing + wxUser.getMessage());
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), spacing.length() + wxUser.getNickname().length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    private void addDanmaKuShowTextAndImage(WxUser wxUser) {
        // The user is appended first, so that size() - 1 below is this user's index.
        // BackgroundCacheStuffer receives the same list.
        danmakuUser.add(wxUser);
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        SpannableStringBuilder spannable = createSpannable(wxUser);//这里为了不让文字和图片重叠，做了空格填充
        danmaku.text = spannable;
        danmaku.padding = 5;
        danmaku.priority = 1;
        danmaku.isLive = false;
        // Scheduled 1200 ms ahead of the view's current time, so the item appears shortly after it
        // is added.
        danmaku.time = mDanmakuView.getCurrentTime() + 1200;
        // Scales the text with screen density: at density 2.0 the size is 18 × 1.4 = 25.2, and at
        // 3.0 it is 18 × 2.4 = 43.2.
        danmaku.textSize = 18 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.userId = danmakuUser.size() - 1;
        danmaku.textShadowColor = Color.TRANSPARENT;
        mDanmakuView.addDanmaku(danmaku);
    }

    /**
     * 礼物用户展示
     */
    private void initGiftUserShow() {
        // A vertical list over userGiftList; showGift appends to it and mHandler removes from it.
        giftUserLayoutManager = new LinearLayoutManager(this);
        giftUserLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerGiftShow.setLayoutManager(giftUserLayoutManager);
        giftShowAdapter = new GiftItemShowAdapter(this, userGiftList);
        recyclerGiftShow.setAdapter(giftShowAdapter);
        msgRoomLayoutManager.smoothScrollToPosition(recyclerGiftShow, null, 0);
    }

    //闪光灯与前后摄像头切换
    private void showPopupWindow(View view) {

        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.live_switch_pop, null);
        // 设置按钮的点击事件
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        contentView.findViewById(R.id.live_camera_switch_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//切换摄像头
                // Switching always releases the current camera before opening the other, because
                // only one client can hold a camera at a time; while recording, the recorder holds
                // the camera and the recording cannot change cameras, so the switch is refused.
                if (isRecording) {
                    T.show(context, "录制中无法切换摄像头.", Toast.LENGTH_LONG);
                } else if (camaraSwitch == 1) {
                    releaseCamera();
                    camaraSwitch = 0;
                    camera = Camera.open(camaraSwitch);
                    camera.getParameters();
                    setStartPreview(camera, surfaceholder);
                } else {
                    releaseCamera();
                    camaraSwitch = 1;
                    camera = Camera.open(camaraSwitch);
                    setStartPreview(camera, surfaceholder);
                }
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.live_camera_light_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//闪光灯
                if (camaraSwitch == 0) {//前置摄像头不能开启闪光灯
                    flashFlag = flashFlag ? false : true;
                    Camera.Parameters p = camera.getParameters();
                    p.setFlashMode(flashFlag ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(p);
                    setStartPreview(camera, surfaceholder);
                } else {
                    T.show(context, "请先调节至后置摄像头.", Toast.LENGTH_LONG);
                }
                popupWindow.dismiss();
            }
        });
        // The popup is created focusable, the fourth constructor argument being true, so it takes
        // touches and focus while it is shown.
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("mengdd", "onTouch : ");

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // A background drawable has to be set for a PopupWindow to dismiss on touches outside it;
        // the interceptor above returns false so those touches still reach it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 设置好参数之后再show
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The content is measured with UNSPECIFIED because it has not been laid out yet, so its
        // natural size is used for positioning.
        int popupWidth = contentView.getMeasuredWidth();  //  宽度
        int popupHeight = contentView.getMeasuredHeight();  //  高度

        int[] location = new int[2];
        // 获得位置 这里是居中显示
        view.getLocationOnScreen(location);
        // Centres the popup horizontally above the anchor. For an anchor at (600, 1800) with width
        // 100 and a popup of 200 by 150, x = 600 + 50 − 100 = 550 and y = 1800 − 150 = 1650.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (location[0] + view.getWidth() / 2) - popupWidth / 2, location[1] - popupHeight);
    }

    /**
     * Acts only while the panel is marked shown, and brings the footer buttons back when it hides
     * the panel.
     */
    private void hideUserInfoDialog() {
        if (userDialogIsShow) {
            userDialogIsShow = false;
            userinfoShowRl.setVisibility(View.INVISIBLE);
            footButtonRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the input box first, so the keyboard and the panel are never shown together.
     */
    private void showUserInfoDialog() {
        hideInputEditText();
        userDialogIsShow = true;
        userinfoShowRl.setVisibility(View.VISIBLE);
        footButtonRl.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示用户信息
     */
    public void userInfoShow(final WxUserInfo wxUser, final int fansid) {
        // Fills the panel from wxUser and then shows it. A sex value of "2" picks mine_sex_2, and
        // any other value keeps mine_sex_1.
        VolleySingleton.getVolleySingleton(context).getImageLoaderByNet(wxUser.getHeadimgurl(), dialogUhead, R.mipmap.default_avator, R.mipmap.default_avator);
        dialogUid.setText(getString(R.string.play_uid).replace("UID", String.valueOf(wxUser.getUid())));
        dialogUnickname.setText(wxUser.getNickname());
        int sex = R.mipmap.mine_sex_1;
        if (wxUser.getSex().equals("2")) {
            sex = R.mipmap.mine_sex_2;
        }
        dialogUnickname.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(sex), null);
        dialogUfollowCount.setText(String.valueOf(wxUser.getCare_num()));
        dialogUfansCount.setText(String.valueOf(wxUser.getFans_num()));
        // Status 0 gets an active follow button. Any other status shows the followed label with no
        // click listener.
        if (wxUser.getStatus() == 0) {
            dialogUfollowTv.setText(R.string.play_follow);
            dialogUfollowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends a GET request with care_uid set to the shown user's uid and fans_uid
                    // set to fansid. On success the listener is removed, so the follow request
                    // cannot be sent twice from this panel.
                    VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET, "http://www.server.example:80/bigman/index.php/Service?method=User/becomeFan&param={\"care_uid\":\"FOLLOWUID\",\"fans_uid\":\"FANSUID\"}".replace("FOLLOWUID", String.valueOf(wxUser.getUid())).replace("FANSUID", String.valueOf(fansid)), null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            if (JsonFilter.getIsSuccess(context, jsonObject)) {
                                dialogUfollowTv.setText("已关注");
                                dialogUfollowBtn.setOnClickListener(null);
                            }
                        }
                    });
                }
            });
        } else {
            dialogUfollowTv.setText("已关注");
            dialogUfollowBtn.setOnClickListener(null);
        }

        showUserInfoDialog();
    }

    private void exit() {
        // Asks for confirmation first; only the positive button calls finish, which leads to
        // onDestroy and stops the recording.
        new AlertDialogWrapper.Builder(context)
                .setTitle("退出直播")
                .setMessage("是否确认退出直播？")
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private SurfaceHolder surfaceholder;
    private MediaRecorder mVRecorder;
    /**
     * Defaults only. initLocalRecorder replaces them with the display's pixel size before any
     * recording starts.
     */
    private int screenWidth = 720;
    private int screenHeight = 1280;

    /**
     * The output file name is the room title plus epoch seconds; the camera field is not used, so
     * MediaRecorder opens the camera itself. A previous recorder is stopped and released first, so
     * its file is kept and the camera and microphone are free for the new one.
     */
    private void requestLocalRecorder() {
        try {
            // A recorder left over from an earlier call is stopped only if it actually started,
            // and is then always released. isRecording is cleared so that a failure below leaves
            // the flag false.
            if (mVRecorder != null) {
                try {
                    if (isRecording) mVRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();// 还未录到数据
                }
                mVRecorder.release();
                isRecording = false;
            }
            mVRecorder = new MediaRecorder();
            // MediaRecorder calls must follow its state order: sources before setOutputFormat,
            // then encoders, size, output file and preview, and finally prepare and start.
            // Changing this order makes a setter throw.
            mVRecorder.reset();

            // 此处录制视频或者音频
            File videoFile = new File(Environment.getExternalStorageDirectory(), "PalTV/" + mRoomTitle + "_" + System.currentTimeMillis() / 1000 + ".mp4");
            // The parent directory is created on first use; this needs the storage permission
            // checked in initLocalRecorder.
            if (!videoFile.getParentFile().exists())
                videoFile.getParentFile().mkdirs();
            if (!videoFile.exists())
                videoFile.createNewFile();
            mVRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 录制视频时用麦克风作为声音的输入
            mVRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);// 视频源
            mVRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);// 录制视频时音频文件的格式
            mVRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);// 音频编码格式
            mVRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);// 视频编码格式
            // A hint of 90 marks the video for playback in portrait, which matches the orientation
            // locked in onResume.
            mVRecorder.setOrientationHint(90);
            // Uses the display pixel size from initLocalRecorder; a size the encoder does not
            // support makes prepare or start throw, and the failure is shown in the state text.
            mVRecorder.setVideoSize(screenWidth, screenHeight);
            mVRecorder.setOutputFile(videoFile.getAbsolutePath());
            // Step 5: Set the preview output
            mVRecorder.setPreviewDisplay(surfaceholder.getSurface());
            // Step 6: Prepare configured MediaRecorder
            mVRecorder.prepare();
            mVRecorder.start();// 开始录制
            isRecording = true;
            stateText.setText("本地录制");
        } catch (Exception e) {
            e.printStackTrace();
            // Releasing and nulling the recorder here means that neither onDestroy nor the next
            // call touches a recorder that failed.
            if (mVRecorder != null) {
                mVRecorder.release();
                mVRecorder = null;
            }
            stateText.setText("录制出错");
        }
    }


    /**
     * Set only after start succeeds. onDestroy and the camera switch both read it.
     */
    boolean isRecording = false;

    /**
     * Reads the display size first, because requestLocalRecorder uses it as the video size even
     * when it is called straight from here.
     */
    private void initLocalRecorder() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Recording needs both WRITE_EXTERNAL_STORAGE and RECORD_AUDIO; the result checks both grants.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, REQUEST_Permissions);
        } else {
            requestLocalRecorder();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode==REQUEST_Permissions) {
            // grantResults follows the order of the request: index 0 is storage and index 1 is
            // audio. Both have to be granted, and a cancelled request gives an empty array, which
            // leads to the toast.
            if (grantResults.length > 1 && grantResults[0]==PackageManager.PERMISSION_GRANTED && grantResults[1]==PackageManager.PERMISSION_GRANTED) {
                requestLocalRecorder();
            }else{
                T.showShort(context, "请先授予写入文件及录音权限!");
            }
        }
    }

    /**
     * Rotates the on-screen preview by 90 degrees for portrait. setRotation sets the rotation
     * recorded for captured pictures. Only the IOException from setPreviewDisplay is caught and
     * logged; other exceptions propagate to the caller.
     */
    private void setStartPreview(Camera camera, SurfaceHolder surfaceholder) {
        try {
            camera.setPreviewDisplay(surfaceholder);
            Camera.Parameters p = camera.getParameters();
            camera.setDisplayOrientation(90);
            p.setRotation(90);
            camera.setParameters(p);
            camera.startPreview();
        } catch (IOException e) {
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        // Returning true consumes every key. Back opens the exit confirmation instead of closing
        // the activity directly.
        return true;
    }
}
