/*
 * Runs a portrait live broadcast that pushes the front camera through the recorder library's
 * Publisher and RecorderSkinMobile, while it shows room activity that arrives over a WebSocket.
 * onCreate reads the intent extras, creates the publisher, builds the skin on the RecorderView and
 * binds the two together. It then registers as the socket's input listener, builds the lists and
 * danmaku view, and sends a join frame. onResume schedules a simulated start-button press through
 * mHandler, and onInputStream routes each incoming frame by its type to the viewer strip, chat
 * list, gift list, heart animation or danmaku layer. Gift entries are removed again by delayed
 * handler messages. onDestroy cancels pending messages, sends a leave frame and unregisters the
 * listener.
 */
package com.belmelia.elite.activity.live;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.letv.recorder.callback.PublishListener;
import com.letv.recorder.controller.Publisher;
import com.letv.recorder.ui.RecorderView;
import com.letv.recorder.ui.mobile.RecorderSkinMobile;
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
 * Implements PublishListener to receive stream state codes in onPublish, and InputListen to
 * receive raw socket frames in onInputStream.
 */
public class RecorderActivity extends Activity implements PublishListener, InputListen {

    private static final String TAG = "LetvRecorderActivity";
    //移除对话框与礼物信息
    private static final int REMOVE_CHAT_MSG = 0xb;
    /**
     * These what-codes must stay distinct: handleMessage switches on them and onDestroy cancels
     * each one by code. REMOVE_SHOW_GIFT is posted by sendHandler 5.9 s after a gift appears.
     */
    private static final int REMOVE_SHOW_GIFT = 0xc;
    /**
     * Posted by onResume when the publisher is not yet recording; handling it presses the recorder
     * view's start button.
     */
    private static final int START_PUSH_STREAM = 0xd;

    /**
     * Self reference used inside anonymous listeners and dialogs, where this would mean the inner
     * class.
     */
    private RecorderActivity context;

    /**
     * Singleton from Publisher.getInstance(). initPublish assigns it, and initSkin and
     * bindingPublish both depend on it afterwards.
     */
    private Publisher publisher;

    /**
     * Stream target read from the "stream_json_str" extra and handed unchanged to the skin.
     */
    private String pushSteamUrl;

    //爱心动画布局
    @Bind(R.id.liveplay_loveout_lfl)
    LoveFrameLayout loveoutFl;
    /**
     * Handed to the publisher in bindingPublish as its focus indicator.
     */
    private ImageView focusView;
    /**
     * Receives the error or live text in onPublish, always set through runOnUiThread.
     */
    private TextView stateText;
    /**
     * The skin is built on this view, and START_PUSH_STREAM clicks its start button.
     */
    private RecorderView rv;

    /**
     * 用户顶部观众
     */
    @Bind(R.id.recycler_top_users)
    RecyclerView recyclerUsers;
    /**
     * Shares topUserList, so every change to that list is followed by a notify call on this
     * adapter.
     */
    private RealPlayTopAdapter topAdapter;
    /**
     * Also scrolls the strip to the newest viewer in userEntryRoom.
     */
    private LinearLayoutManager topUserLayoutManager;
    /**
     * 用户头像
     */
    @Bind(R.id.user_icon_image)
    CircularImageView userIconImage;
    /**
     * 送礼物展示区
     */
    @Bind(R.id.recycler_gift_show)
    RecyclerView recyclerGiftShow;
    private GiftItemShowAdapter giftShowAdapter;
    private LinearLayoutManager giftUserLayoutManager;
    /**
     * 会话框
     */
    @Bind(R.id.recycler_message_room)
    RecyclerView recyclerMessageRoom;
    /**
     * 会话框布局管理器
     */
    private LinearLayoutManager msgRoomLayoutManager;

    /**
     * 底部按钮区域
     */
    @Bind(R.id.liveplay_foot_rl)
    RelativeLayout footButtonRl;
    /**
     * 底部消息输入区域
     */
    @Bind(R.id.liveplay_message_rl)
    RelativeLayout inputMessageRl;
    /**
     * 底部按钮布局
     */
    @Bind(R.id.liveplay_allbt_rl)
    RelativeLayout allFootBtRl;
    /**
     * 消息输入框
     */
    @Bind(R.id.liveplay_message_et)
    EditText messageEt;
    /**
     * 发送消息按钮
     */
    @Bind(R.id.liveplay_message_put_bt)
    Button messagePutBt;

    /**
     * 在线人数
     */
    @Bind(R.id.liveplay_zhibo_count)
    TextView onlineCountTv;

    //主线程handler
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        // The handler uses the main looper, so list removals and adapter notifications run on the
        // UI thread even when posted from elsewhere.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REMOVE_CHAT_MSG:
                    L.e(System.currentTimeMillis() / 1000 + "," + ((WxUser) msg.obj).getMessage());
                    int position = userMsgList.indexOf(msg.obj);
                    if (position > -1) {
                        userMsgList.remove(position);
                        chatRoomAdapter.notifyItemRemoved(position);
                    }
                    break;
                case REMOVE_SHOW_GIFT:
                    // The same object instance passed to sendHandler is searched for. If showGift
                    // has already evicted it, indexOf returns -1 and nothing changes. Example:
                    // with two gifts shown, a third evicts the first, and the first one's later
                    // removal message finds nothing.
                    int giftpos = userGiftList.indexOf(msg.obj);
                    if (giftpos > -1) {
                        userGiftList.remove(giftpos);
                        giftShowAdapter.notifyItemRemoved(giftpos);
                    }
                    break;
                case START_PUSH_STREAM:
                    // Starts pushing by simulating a press on the recorder view's start button.
                    rv.clickStartBtn();
                    break;
                default:
                    // Unknown codes are only logged.
                    Log.e(TAG, "Invalid message");
                    break;
            }
        }
    };
    //用户模型
    private WxUser mWxUser = Global.getWxUser();
    /**
     * Viewers shown in the top strip, holding at most one entry per uid and never the broadcaster.
     * Its size is what onlineCountTv displays.
     */
    private List<WxUser> topUserList = new ArrayList<WxUser>();
    /**
     * Chat entries; userComment keeps at most ten.
     */
    private List<WxUser> userMsgList = new ArrayList<WxUser>();
    /**
     * Gift entries; showGift keeps at most two.
     */
    private List<WxUser> userGiftList = new ArrayList<WxUser>();
    //输入框管理器
    private InputMethodManager imm;
    /**
     * True once the input panel is hidden, so repeated hide calls skip the keyboard call.
     * showInputEditText resets it.
     */
    private boolean isHideInputEdit = false;
    /**
     * True while the send button reads the send label. Sending resets it, so the next typed
     * character flips the label again.
     */
    private boolean buttonIsPut = false;

    //用户信息布局
    @Bind(R.id.realplay_userinfo_show)
    RelativeLayout userinfoShowRl;
    /**
     * Read from the "room_id" extra and escaped into the join frame in onCreate.
     */
    private String mRoomId;

    /**
     * 弹幕相关
     */
    private DanmakuContext mDanmakuContext;
    private BaseDanmakuParser mParser;
    @Bind(R.id.sv_danmaku)
    IDanmakuView mDanmakuView;
    /**
     * Every danmaku sender in arrival order. Each danmaku's userId is the index of its sender
     * here, and the same list is given to BackgroundCacheStuffer.
     */
    public List<WxUser> danmakuUser = new ArrayList<WxUser>();

    /**
     * Flash state pushed to the device on each toggle; it is not reset when the camera switches.
     */
    private boolean flashFlag = false;

    /**
     * Read from the "StreamingProfile" extra. Only index 1 is used, so the array needs at least
     * two elements or initSkin throws ArrayIndexOutOfBoundsException.
     */
    private int[] malv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; API 11 and above get an overlaid
        // action bar, and older versions get no title.
        if (Build.VERSION.SDK_INT >= 11) {
            requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Keeps the display awake for the whole broadcast.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_recorder);
        // Fills the @Bind fields through the generated ViewBinder. It must follow setContentView
        // and precede initViews, which uses those fields.
        ButterKnife.bind(this);

        context = this;

        focusView = (ImageView) findViewById(R.id.focusView);
        stateText = (TextView) findViewById(R.id.alive_streamingStatus);
        rv = (RecorderView) findViewById(R.id.rv);

        pushSteamUrl = getIntent().getStringExtra("stream_json_str");
        mRoomId = getIntent().getStringExtra("room_id");
        malv = getIntent().getExtras().getIntArray("StreamingProfile");
        // Order matters: initPublish creates the publisher, initSkin builds the skin on rv, and
        // bindingPublish then needs both.
        initPublish();
        initSkin();
        bindingPublish();
        // Registers before the join frame goes out, so replies to it reach onInputStream.
        WebSocketUitls.openInputListen(this);
        //初始化其他views
        initViews();

        // Sends a type 1 join frame. The room id is escaped first, so an id like a"b is inserted
        // as a\"b and keeps the JSON valid.
        WebSocketUitls.getWSC().sendTextMessage("{\"type\":\"1\",\"roomid\":\"ROOMID\"}".replace("ROOMID", jsonStringContent(mRoomId)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Locks portrait to match setUseLanscape(false) in initPublish.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (recorderSkinMobile != null) {
            recorderSkinMobile.onResume();
            // A resume while already recording posts nothing, so the start button is not pressed a
            // second time.
            if (!publisher.isRecording()) {
                //延时0.6秒开始推流
                mHandler.sendEmptyMessageDelayed(START_PUSH_STREAM, 600);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recorderSkinMobile != null) {
            recorderSkinMobile.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recorderSkinMobile != null) {
            recorderSkinMobile.onDestroy();
        }
        // From here on the bound view fields are null.
        ButterKnife.unbind(this);
        //释放所有计时器
        mHandler.removeMessages(START_PUSH_STREAM);
        mHandler.removeMessages(REMOVE_SHOW_GIFT);
        mHandler.removeMessages(REMOVE_CHAT_MSG);

        // Sends a type 2 leave frame, then clears the listener so later frames are not delivered
        // to this destroyed activity.
        WebSocketUitls.getWSC().sendTextMessage("{\"type\":\"2\"}");
        WebSocketUitls.openInputListen(null);
    }


    private RecorderSkinMobile recorderSkinMobile;

    /**
     * Requires initPublish and initSkin to have run: it gives the skin the publisher and points
     * the publisher at the skin's camera view and at focusView.
     */
    private void bindingPublish() {
        recorderSkinMobile.BindingPublisher(publisher);
        publisher.setCameraView(recorderSkinMobile.getCameraView());
        publisher.setFocusView(focusView);
    }

    /**
     * The URL, bitrate setting and listener are set before build, which attaches the skin to rv.
     */
    private void initSkin() {
        recorderSkinMobile = new RecorderSkinMobile();
        recorderSkinMobile.setPushSteamUrl(pushSteamUrl);
        recorderSkinMobile.setStreamMalv(malv[1]);
        recorderSkinMobile.setStreamPublisherListen(this);
        recorderSkinMobile.build(this, rv, 1);
    }

    /**
     * Fetches the singleton, configures portrait, initialises it with this activity, and selects
     * the front camera.
     */
    private void initPublish() {
        publisher = Publisher.getInstance();
        publisher.getRecorderContext().setUseLanscape(false);
        publisher.initPublisher(this);
        publisher.getCameraParams().setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * State 102 shows a push error and 104 shows that the broadcast is live. Every other state is
     * only logged. Text changes go through runOnUiThread, which runs at once when already on the
     * UI thread.
     */
    @Override
    public void onPublish(int state, String msg) {
        L.e(TAG, state + "," + msg);
        switch (state) {
            case 102:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stateText.setText("推流出错");
                    }
                });
                break;
            case 104:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stateText.setText("直播中");
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * Any frame containing "errmsg" anywhere in its text is dropped before parsing. Every other
     * frame is parsed as JSON and switched on its "type" field. Any exception, such as malformed
     * JSON or a missing field, is caught and logged with the raw frame, so one bad frame does not
     * stop later ones.
     */
    @Override
    public void onInputStream(String message) {
        WxUser wxUser;
        try {
            //返回错误信息时不处理
            if (message.indexOf("errmsg") > -1)
                return;
            JSONObject dataJson = new JSONObject(message);
            int types = JsonFilter.getInt(dataJson, "type");
            switch (types) {
                //加入直播间
                case 130:
                    wxUser = JsonFilter.getWxUserByJSON(dataJson);
                    userEntryRoom(wxUser);
                    break;
                //退出直播间
                case 131:
                    wxUser = JsonFilter.getWxUserByJSON(dataJson);
                    userOutRoom(wxUser);
                    break;
                //评论
                case 101:
                    wxUser = JsonFilter.getWxUserByJSON(dataJson);
                    userComment(wxUser);
                    break;
                //礼物
                case 103:
                    wxUser = JsonFilter.getWxUserByJSON(dataJson);
                    showGift(wxUser);
                    break;
                // Type 100 carries no user to parse; it only adds one heart animation.
                case 100:
                    //添加爱心
                    loveoutFl.addOtherLove();
                    break;
                //弹幕，头像加载完成后显示
                case 102:
                    // sender is final so the image callback can capture it. If the avatar load
                    // fails, onErrorResponse does nothing and no danmaku is shown for that frame.
                    final WxUser sender = JsonFilter.getWxUserByJSON(dataJson);
                    VolleySingleton.getVolleySingleton(context).getImageLoaderSynByNet(sender.getHeadimgurl(), new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            addDanmaKuShowTextAndImage(sender);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("onTextMessage异常:" + message);
        }
    }

    /**
     * initGiftUserShow scrolls with msgRoomLayoutManager, which initChatRoom creates, so
     * initChatRoom must run first.
     */
    private void initViews() {
        initTopUsers();
        initChatRoom();
        initEditText();
        initGiftUserShow();
        initDanmakuView();
    }

    //初始化用户顶部信息
    private void initTopUsers() {
        //加载自己的头像
        VolleySingleton.getVolleySingleton(this).getImageLoaderByNet(mWxUser.getHeadimgurl(), userIconImage, R.mipmap.default_avator, R.mipmap.default_avator);

        //加载其他用户头像
        topUserLayoutManager = new LinearLayoutManager(this);
        topUserLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerUsers.setLayoutManager(topUserLayoutManager);
        // The adapter reads topUserList directly and receives the broadcaster's own user; the
        // three other arguments are null.
        topAdapter = new RealPlayTopAdapter(null, null, this, null, topUserList, mWxUser);

        recyclerUsers.setAdapter(topAdapter);
        //自己的点击事件
        userIconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isClick())
                    topAdapter.showUserInfoDialog(mWxUser.getUid());
            }
        });

        // Starts at zero; userEntryRoom and userOutRoom later set it to the size of topUserList.
        onlineCountTv.setText("0");
    }

    private void initChatRoom() {
        msgRoomLayoutManager = new LinearLayoutManager(this);
        msgRoomLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerMessageRoom.setLayoutManager(msgRoomLayoutManager);
        chatRoomAdapter = new RealPlayChatRoomAdapter(this, userMsgList);
        recyclerMessageRoom.setAdapter(chatRoomAdapter);
        msgRoomLayoutManager.smoothScrollToPosition(recyclerMessageRoom, null, 0);
    }

    //初始化消息输入框
    private void initEditText() {
        imm = (InputMethodManager) messageEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        messageEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Flips the label to send on the first non-empty text, and buttonIsPut stops
                // repeated setText calls on later keystrokes. Deleting all the text does not flip
                // the label back.
                if (charSequence.length() > 0 && !buttonIsPut) {
                    buttonIsPut = true;
                    messagePutBt.setText("发送");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    //用户评论
    private RealPlayChatRoomAdapter chatRoomAdapter;

    /**
     * Synchronized on the activity. When ten entries are already held, the oldest is removed and
     * its removal notified before the add, so the list stays at ten: the 11th comment evicts the
     * 1st. The view then scrolls to the new last row.
     */
    private synchronized void userComment(WxUser wxUser) {
        if (userMsgList.size() > 9) {
            userMsgList.remove(0);
            chatRoomAdapter.notifyItemRemoved(0);
        }
        userMsgList.add(wxUser);
        chatRoomAdapter.notifyItemInserted(userMsgList.size() - 1);
        msgRoomLayoutManager.smoothScrollToPosition(recyclerMessageRoom, null, userMsgList.size() - 1);
    }

    //转义为JSON字符串内容(不含两端引号)
    private static String jsonStringContent(String value) {
        // JSONObject.quote escapes the value and wraps it in quotes, and substring strips those
        // two quotes. Example: he said "hi" becomes he said \"hi\". A null value is treated as
        // empty.
        String quoted = JSONObject.quote(value == null ? "" : value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * A fresh Message per call carries the user object, delayed 1000*5+900 = 5900 ms.
     * handleMessage later finds the entry by that same instance.
     */
    private void sendHandler(int what, WxUser wxUser) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = wxUser;
        mHandler.sendMessageDelayed(msg, 1000 * 5 + 900);
    }

    //用户进入直播间
    private void userEntryRoom(WxUser wxUser) {
        //自己或已在列表中的用户不处理
        if (wxUser.getUid() == mWxUser.getUid())
            return;
        // Matches by uid, so a repeated join from someone already listed changes nothing.
        for (WxUser user : topUserList) {
            if (user.getUid() == wxUser.getUid()) {
                return;
            }
        }
        //超过20个用户时移除最早的
        while (topUserList.size() > 20) {
            topUserList.remove(0);
            topAdapter.notifyItemRemoved(0);
        }
        // Trimming happens only while the size is above 20, so the list settles at 21. At 20
        // nothing is removed and the add makes 21; the next new viewer trims one and adds one,
        // which keeps it at 21.
        topUserList.add(wxUser);
        topAdapter.notifyItemInserted(topUserList.size() - 1);
        topUserLayoutManager.smoothScrollToPosition(recyclerUsers, null, topUserList.size() - 1);
        // Shows the strip's size rather than a server count, so it stops rising at 21.
        onlineCountTv.setText(String.valueOf(topUserList.size()));
    }

    //用户退出直播间
    private void userOutRoom(WxUser wxUser) {
        // Ignores frames without a real (positive) uid.
        if (wxUser.getUid() <= 0) {
            return;
        }

        // Removes only the first match and breaks at once. Continuing the for-each after remove
        // would throw ConcurrentModificationException. The position is not tracked, so the whole
        // strip is refreshed.
        for (WxUser user : topUserList) {
            if (user.getUid() == wxUser.getUid()) {
                topUserList.remove(user);
                topAdapter.notifyDataSetChanged();
                break;
            }
        }
        // Refreshed even when no match was found.
        onlineCountTv.setText(String.valueOf(topUserList.size()));

    }

    //显示输入信息框
    private void showInputEditText() {
        // INVISIBLE keeps the foot buttons' space, so the input row replaces them without
        // reflowing the layout.
        allFootBtRl.setVisibility(View.INVISIBLE);
        inputMessageRl.setVisibility(View.VISIBLE);
        messageEt.requestFocus();
        imm.showSoftInput(messageEt, 0);
        isHideInputEdit = false;
    }

    /**
     * 界面点击事件，隐藏键盘事件
     */
    private void hideInputEditText() {
        // Runs only once until showInputEditText clears the flag again.
        if (!isHideInputEdit) {
            imm.hideSoftInputFromWindow(messageEt.getWindowToken(), 0);
            allFootBtRl.setVisibility(View.VISIBLE);
            inputMessageRl.setVisibility(View.INVISIBLE);
            isHideInputEdit = true;
        }
    }

    //界面的点击事件
    public void realPlayClick(View view) {
        // Dispatches by view id; ids not listed fall through and do nothing.
        switch (view.getId()) {
            case R.id.liveplay_content_rl:
                hideInputEditText();
                hideUserInfoDialog();
                break;

            case R.id.liveplay_close_iv:
                //退出
                exit();
                break;
            case R.id.liveplay_message_iv:
                //点击展示消息输入框
                showInputEditText();
                break;
            case R.id.liveplay_swithch_iv:
                showPopupWindow(view);
                break;
            case R.id.liveplay_message_put_bt:
                //发送消息
                if (messagePutBt.getText().equals("返回")) {
                    hideInputEditText();
                    return;
                }
                WxUser wxUser = new WxUser(mWxUser.getNickname(), messageEt.getText().toString());
                // Clearing the text fires onTextChanged with length 0, which leaves the label
                // alone. The back label and the buttonIsPut reset are therefore set explicitly
                // afterwards.
                messageEt.setText("");
                messagePutBt.setText("返回");
                buttonIsPut = false;
                // The typed text is escaped and inserted in place of MSG in the send template.
                WebSocketUitls.getWSC().sendTextMessage(NO.WEBSOCKET_PLAY_SEND[1].replace("MSG", jsonStringContent(wxUser.getMessage())));
                break;
            case R.id.liveplay_msgroom_fl:
                hideInputEditText();
                hideUserInfoDialog();
                break;
            case R.id.recycler_message_room:
                //評論的點擊事件
                hideInputEditText();
                hideUserInfoDialog();
                break;
            case R.id.liveplay_loveout_lfl:
                hideInputEditText();
                hideUserInfoDialog();
                break;
            //关闭用户信息面板
            case R.id.fmine_close_iv:
                hideUserInfoDialog();
                break;
        }
    }

    //展示送出的礼物
    private void showGift(WxUser wxUser) {
        // Keeps at most two: with two shown, the oldest is removed before the add. Each new entry
        // also gets a removal message 5.9 s later.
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
     * Configures danmaku display: scroll danmaku limited to 5 lines, overlap prevention for each
     * type; called from initViews.
     */
    private void initDanmakuView() {
        // 设置最大显示行数
        // 设置是否禁止重叠
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行

        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_LR, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_MOVEABLE_XXX, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_SPECIAL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_BOTTOM, true);

        mDanmakuContext = DanmakuContext.create();
        // danmakuUser is passed to the cache stuffer, so the stuffer can reach a danmaku's sender
        // through its userId index.
        mDanmakuContext.setDanmakuStyle(2, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new BackgroundCacheStuffer(this, danmakuUser), null)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);

        if (mDanmakuView != null) {
            // With a null stream the parser yields an empty set; every live danmaku is added later
            // through addDanmaku.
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
                    // Drawing begins only once prepare reports back through this callback, not
                    // when prepare is called.
                    mDanmakuView.start();
                }
            });
            mDanmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
                @Override
                public void onDanmakuClick(BaseDanmaku latest) {
                    // Click handlers only log; userId here is the sender's index in danmakuUser.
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
     * Only the null-stream path is used in this class. On the stream path, a load failure is
     * logged and a parser is still built from whatever data source the loader holds.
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

    private SpannableStringBuilder createSpannable(WxUser wxUser) {
        // Both lines start with the same twelve-space prefix, so the message lines up under the
        // nickname.
        String spacing = "            ";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spacing);
        spannableStringBuilder.append(wxUser.getNickname());
        // The first span colours the prefix and nickname. The second starts at spacing.length() +
        // nickname length, which is the "\n", and runs to the end in white. Example: for the
        // nickname Ann, the first span covers 0–15 and the second runs from 15 to the end.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.online_text_color_light)), 0, spannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("\n" + spacing + wxUser.getMessage());
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), spacing.length() + wxUser.getNickname().length()
                ,
                spannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }


    /**
     * The sender is appended first, so size() - 1 in userId is exactly its index in danmakuUser.
     */
    private void addDanmaKuShowTextAndImage(WxUser wxUser) {
        danmakuUser.add(wxUser);
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        SpannableStringBuilder spannable = createSpannable(wxUser);
        danmaku.text = spannable;
        danmaku.padding = 5;
        danmaku.priority = 1;  // 一定会显示, 一般用于本机发送的弹幕
        danmaku.isLive = false;
        // Scheduled 1.2 s after the view's current time. The text size scales with screen density:
        // at density 2.0 it is 18 × 1.4 = 25.2.
        danmaku.time = mDanmakuView.getCurrentTime() + 1200;
        danmaku.textSize = 18 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.userId = danmakuUser.size() - 1;
        danmaku.textShadowColor = Color.TRANSPARENT;

        mDanmakuView.addDanmaku(danmaku);
    }


    private void initGiftUserShow() {
        giftUserLayoutManager = new LinearLayoutManager(this);
        giftUserLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerGiftShow.setLayoutManager(giftUserLayoutManager);
        giftShowAdapter = new GiftItemShowAdapter(this, userGiftList);
        recyclerGiftShow.setAdapter(giftShowAdapter);
        // Scrolls the gift list with msgRoomLayoutManager, which must already exist from
        // initChatRoom.
        msgRoomLayoutManager.smoothScrollToPosition(recyclerGiftShow, null, 0);
    }


    private void showPopupWindow(View view) {

        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.live_switch_pop, null);

        // The popup is focusable, so it takes touches and the back key while shown.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        contentView.findViewById(R.id.live_camera_switch_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Android's camera ids are 0 for back and 1 for front, so this toggles between the
                // two.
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
                // Flash is toggled only on camera 0, the back camera; otherwise a hint is shown.
                // The popup closes either way.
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
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Log.e("poptouch", "onTouch : ");

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 设置好参数之后再show
        contentView.measure(0, 0);
        // measure(0, 0) measures with an UNSPECIFIED spec, so the wrap_content size is known
        // before showAtLocation needs it.
        int popupWidth = contentView.getMeasuredWidth(); // 获取宽度
        int popupHeight = contentView.getMeasuredHeight(); // 获取高度
        int[] location = new int[2];
        // 获取view在屏幕上的位置
        view.getLocationOnScreen(location);
        // Centers the popup horizontally above the anchor. Example: for an anchor at x=100 with
        // width 60 and a popup of width 80, x = 100 + 30 − 40 = 90; y is the anchor's top minus
        // the popup's height.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (location[0] + view.getWidth() / 2) - popupWidth / 2,
                location[1] - popupHeight);

    }

    /**
     * Tracks the user-info panel, so hideUserInfoDialog restores the foot buttons only when the
     * panel is actually shown.
     */
    private boolean userDialogIsShow = false;

    private void hideUserInfoDialog() {
        if (userDialogIsShow) {
            userDialogIsShow = false;
            userinfoShowRl.setVisibility(View.INVISIBLE);
            footButtonRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the keyboard first, because the panel and the input row share the bottom area.
     */
    private void showUserInfoDialog() {
        hideInputEditText();
        userDialogIsShow = true;
        userinfoShowRl.setVisibility(View.VISIBLE);
        footButtonRl.setVisibility(View.INVISIBLE);
    }

    /**
     * 用户信息面板
     */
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
    CircularImageView dialogUhead;

    /**
     * Fills the info panel, then shows it. A sex value of "2" picks the second icon and any other
     * value picks the first; a null sex throws. Status 0 arms the follow button with a GET
     * request, in which care_uid is the shown user and fans_uid is fansid. Any other status shows
     * the followed label with no listener.
     */
    public void userInfoShow(final WxUserInfo wxUser, final int fansid) {
        VolleySingleton.getVolleySingleton(context).getImageLoaderByNet(wxUser.getHeadimgurl(), dialogUhead, R.mipmap.default_avator, R.mipmap.default_avator);
        dialogUid.setText(getString(R.string.play_uid).replace("UID", String.valueOf(wxUser.getUid())));
        dialogUnickname.setText(wxUser.getNickname());
        int drawable = R.mipmap.mine_sex_1;
        if (wxUser.getSex().equals("2"))
            drawable = R.mipmap.mine_sex_2;
        dialogUnickname.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(drawable), null);
        dialogUfollowCount.setText(String.valueOf(wxUser.getCare_num()));
        dialogUfansCount.setText(String.valueOf(wxUser.getFans_num()));
        if (wxUser.getStatus() == 0) {
            dialogUfollowTv.setText(R.string.play_follow);
            dialogUfollowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No error listener is passed, so a failed request leaves the button armed for
                    // another try.
                    VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(
                            Request.Method.GET,
                            "http://www.elite-api.example:80/bigman/index.php/Service?method=User/becomeFan&param={\"care_uid\":\"FOLLOWUID\",\"fans_uid\":\"FANSUID\"}"
                                    .replace("FOLLOWUID", String.valueOf(wxUser.getUid()))
                                    .replace("FANSUID", String.valueOf(fansid)),
                            null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    if (JsonFilter.getIsSuccess(context, jsonObject)) {
                                        dialogUfollowTv.setText("已关注");
                                        // Removing the listener after success stops a second
                                        // follow request.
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

    /**
     * Cancel only dismisses the dialog. Confirm finishes the activity, and onDestroy then sends
     * the leave frame.
     */
    private void exit() {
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so no key reaches the default Activity handling. Back opens
        // the exit confirmation instead of finishing directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        return true;
    }
}
