/*
 * Pushes the phone camera to a live stream and runs the room's chat over a shared WebSocket.
 * onCreate wires the views, prepares the CameraStreamingManager and registers this activity as the
 * socket's InputListen before it sends the room-join message. onStateChanged starts the push once
 * the manager reports READY. onInputStream dispatches each incoming socket message by its "type"
 * to handlers that update the viewer, comment and gift lists behind three RecyclerViews, the like
 * layer or the danmaku view. onDestroy undoes this in turn: it stops the stream, drops pending
 * gift removals, sends the leave message and unregisters the listener.
 */
package com.belmelia.elite.activity.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.play.RealPlayBackActivity;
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
import com.pili.pldroid.streaming.CameraStreamingManager;
import com.pili.pldroid.streaming.StreamingState;
import com.pili.pldroid.streaming.StreamingStateChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import org.json.JSONObject;

/**
 * 非乐视云直播：通过 PLDroid 推流到 stream_json_str 给出的流，并加入聊天室，显示观众、评论、礼物、点赞与弹幕。
 * Extras (LiveReadyActivity): stream_json_str, room_id, room_title and the int[] "StreamingProfile"
 * whose element 1 is the video bitrate. Uses the recorder screen's layout; its "rv" area holds the
 * camera preview.
 */
public class SWCodecCameraStreamingActivity extends Activity implements StreamingStateChangedListener, InputListen {

    /**
     * Message code for the delayed removal of a shown gift; msg.obj carries the WxUser to remove,
     * and onDestroy clears pending messages by this code.
     */
    private static final int REMOVE_SHOW_GIFT = 0xc;

    /**
     * Refers to this activity, so anonymous listeners can use it as a Context.
     */
    private SWCodecCameraStreamingActivity context;
    private CameraStreamingManager streamingManager;
    private String mRoomId;
    /**
     * Read once when the activity object is built; its uid keeps the broadcaster out of the viewer
     * list and is the uid the avatar click opens.
     */
    private WxUser mWxUser = Global.getWxUser();

    private TextView stateText;
    private LoveFrameLayout loveoutFl;
    private RecyclerView recyclerUsers;
    private RecyclerView recyclerGiftShow;
    private RecyclerView recyclerMessageRoom;
    private ImageView userIconImage;
    private TextView onlineCountTv;
    private RelativeLayout footButtonRl;
    private RelativeLayout inputMessageRl;
    private RelativeLayout allFootBtRl;
    private EditText messageEt;
    private Button messagePutBt;
    private RelativeLayout userinfoShowRl;
    private IDanmakuView mDanmakuView;

    private RealPlayTopAdapter topAdapter;
    private LinearLayoutManager topUserLayoutManager;
    private RealPlayChatRoomAdapter chatRoomAdapter;
    private LinearLayoutManager msgRoomLayoutManager;
    private GiftItemShowAdapter giftShowAdapter;
    private LinearLayoutManager giftUserLayoutManager;

    /**
     * Viewers in the top strip, oldest first, at most 21 entries; its size is also what the online
     * count shows.
     */
    private List<WxUser> topUserList = new ArrayList<WxUser>();
    private List<WxUser> userMsgList = new ArrayList<WxUser>();
    private List<WxUser> userGiftList = new ArrayList<WxUser>();
    /**
     * Every danmaku sender in arrival order; each danmaku stores its sender's index here in
     * userId, and the same list goes to BackgroundCacheStuffer, so entries are only ever appended.
     */
    public List<WxUser> danmakuUser = new ArrayList<WxUser>();

    private InputMethodManager imm;
    /**
     * Set once the input bar has been hidden, so hideInputEditText does its work only once per
     * showInputEditText.
     */
    private boolean isHideInputEdit = false;
    /**
     * True while the send button reads "发送"; keeps onTextChanged from setting the label again on
     * every keystroke.
     */
    private boolean buttonIsPut = false;
    private boolean userDialogIsShow = false;
    /**
     * Flash state as this screen last set it; each flash tap flips it, and it is not read back
     * from the camera.
     */
    private boolean flashFlag = false;

    private DanmakuContext mDanmakuContext;
    private BaseDanmakuParser mParser;

    //用户信息面板
    private ImageView dialogUhead;
    private TextView dialogUid;
    /**
     * Layout text of the uid view, captured before any update, so every userInfoShow replaces
     * "UID" in a fresh copy instead of in the previous user's number.
     */
    private String dialogUidTemplate;
    private TextView dialogUnickname;
    private TextView dialogUfollowCount;
    private TextView dialogUfansCount;
    private TextView dialogUfollowTv;
    private LinearLayout dialogUfollowBtn;

    /**
     * Bound to the main looper, so the delayed gift removal runs on the UI thread, where the
     * adapter may be changed.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REMOVE_SHOW_GIFT) {
                // Found by indexOf, not by a stored position, because later gifts shift the list;
                // -1, for example after a newer gift pushed this one out, means nothing is
                // removed.
                int giftpos = userGiftList.indexOf(msg.obj);
                if (giftpos > -1) {
                    userGiftList.remove(giftpos);
                    giftShowAdapter.notifyItemRemoved(giftpos);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_recorder);
        context = this;

        String streamJson = getIntent().getStringExtra("stream_json_str");
        mRoomId = getIntent().getStringExtra("room_id");
        int[] malv = getIntent().getExtras().getIntArray("StreamingProfile");

        findViews();

        // findViews has already run, so stateText exists before any state callback arrives; the
        // preview is placed inside the rv container.
        streamingManager = new CameraStreamingManager(this, (ViewGroup) findViewById(R.id.rv));
        streamingManager.setStreamingStateListener(this);
        // prepare only leads to the READY state; the push itself starts in onStateChanged.
        streamingManager.prepare(streamJson, malv[1]);

        // Registered before the join message below, so the server's replies already reach
        // onInputStream.
        WebSocketUitls.openInputListen(this);
        initTopUsers();
        initChatRoom();
        initEditText();
        initGiftUserShow();
        initDanmakuView();

        // The room id is escaped with jsonStringContent, so quotes or backslashes in it cannot
        // break the join message's JSON.
        WebSocketUitls.getWSC().sendTextMessage("{\"type\":\"1\",\"roomid\":\"ROOMID\"}".replace("ROOMID", jsonStringContent(mRoomId)));
    }

    private void findViews() {
        stateText = (TextView) findViewById(R.id.alive_streamingStatus);
        loveoutFl = (LoveFrameLayout) findViewById(R.id.liveplay_loveout_lfl);
        recyclerUsers = (RecyclerView) findViewById(R.id.recycler_top_users);
        recyclerGiftShow = (RecyclerView) findViewById(R.id.recycler_gift_show);
        recyclerMessageRoom = (RecyclerView) findViewById(R.id.recycler_message_room);
        userIconImage = (ImageView) findViewById(R.id.user_icon_image);
        onlineCountTv = (TextView) findViewById(R.id.liveplay_zhibo_count);
        footButtonRl = (RelativeLayout) findViewById(R.id.liveplay_foot_rl);
        inputMessageRl = (RelativeLayout) findViewById(R.id.liveplay_message_rl);
        allFootBtRl = (RelativeLayout) findViewById(R.id.liveplay_allbt_rl);
        messageEt = (EditText) findViewById(R.id.liveplay_message_et);
        messagePutBt = (Button) findViewById(R.id.liveplay_message_put_bt);
        userinfoShowRl = (RelativeLayout) findViewById(R.id.realplay_userinfo_show);
        mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);
        dialogUhead = (ImageView) findViewById(R.id.fmine_user_icon_image);
        dialogUid = (TextView) findViewById(R.id.fmine_uid_tv);
        dialogUidTemplate = dialogUid.getText().toString();
        dialogUnickname = (TextView) findViewById(R.id.fmine_nickname_tv);
        dialogUfollowCount = (TextView) findViewById(R.id.fmine_follow_count);
        dialogUfansCount = (TextView) findViewById(R.id.fmine_fans_count);
        dialogUfollowTv = (TextView) findViewById(R.id.realplay_dialog_follow_tv);
        dialogUfollowBtn = (LinearLayout) findViewById(R.id.realplay_dialog_follow);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Paired with pause in onPause, so the camera and stream follow the activity's foreground
        // state.
        streamingManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        streamingManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        streamingManager.destroy();
        // Without this, gift-removal messages still queued would run against this finished
        // screen's adapter.
        mHandler.removeMessages(REMOVE_SHOW_GIFT);
        // The leave message is sent before the listener is cleared, and nothing more is routed to
        // this activity afterwards.
        WebSocketUitls.getWSC().sendTextMessage("{\"type\":\"2\"}");
        WebSocketUitls.openInputListen(null);
    }

    /**
     * 推流状态：就绪后开始推流
     */
    @Override
    public void onStateChanged(StreamingState state, Object extra) {
        L.e("SWCodecStreaming", state + "," + extra);
        // Only READY triggers an action; the other listed states just change the status text, and
        // any state not listed is logged and ignored.
        switch (state) {
            case READY:
                streamingManager.startStreaming();
                break;
            case STREAMING:
                stateText.setText("直播中");
                break;
            case IOERROR:
                stateText.setText("推流出错");
                break;
            case SHUTDOWN:
                stateText.setText("已停止");
                break;
            default:
                break;
        }
    }

    @Override
    public void onInputStream(String message) {
        try {
            //返回错误信息时不处理
            if (message.indexOf("errmsg") > -1)
                return;
            JSONObject dataJson = new JSONObject(message);
            // Type codes: 130 viewer joined, 131 viewer left, 101 comment, 103 gift, 100 like, 102
            // danmaku; any other code is ignored.
            switch (JsonFilter.getInt(dataJson, "type")) {
                case 130:
                    userEntryRoom(JsonFilter.getWxUserByJSON(dataJson));
                    break;
                case 131:
                    userOutRoom(JsonFilter.getWxUserByJSON(dataJson));
                    break;
                case 101:
                    userComment(JsonFilter.getWxUserByJSON(dataJson));
                    break;
                case 103:
                    showGift(JsonFilter.getWxUserByJSON(dataJson));
                    break;
                case 100:
                    loveoutFl.addOtherLove();
                    break;
                //弹幕，头像加载完成后显示
                case 102:
                    final WxUser sender = JsonFilter.getWxUserByJSON(dataJson);
                    // The danmaku is added only from onResponse, so a sender whose avatar fails to
                    // load gets no danmaku.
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
            // Malformed JSON or a failure in any handler drops only this message, logged with its
            // raw text; later messages are still handled.
            e.printStackTrace();
            L.e("onTextMessage异常:" + message);
        }
    }

    private void initTopUsers() {
        VolleySingleton.getVolleySingleton(this).getImageLoaderByNet(mWxUser.getHeadimgurl(), userIconImage, R.mipmap.default_avator, R.mipmap.default_avator);
        topUserLayoutManager = new LinearLayoutManager(this);
        topUserLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerUsers.setLayoutManager(topUserLayoutManager);
        topAdapter = new RealPlayTopAdapter(null, this, null, null, topUserList, mWxUser);
        recyclerUsers.setAdapter(topAdapter);
        userIconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel opens only when Tools.isClick() returns true, and always for the
                // broadcaster's own uid.
                if (Tools.isClick())
                    topAdapter.showUserInfoDialog(mWxUser.getUid());
            }
        });
        // Starts at zero; after this it is only set from the top list's size on join and leave,
        // not from a server count.
        onlineCountTv.setText("0");
    }

    private void initChatRoom() {
        msgRoomLayoutManager = new LinearLayoutManager(this);
        msgRoomLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerMessageRoom.setLayoutManager(msgRoomLayoutManager);
        chatRoomAdapter = new RealPlayChatRoomAdapter(this, userMsgList);
        recyclerMessageRoom.setAdapter(chatRoomAdapter);
    }

    private void initGiftUserShow() {
        giftUserLayoutManager = new LinearLayoutManager(this);
        giftUserLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerGiftShow.setLayoutManager(giftUserLayoutManager);
        giftShowAdapter = new GiftItemShowAdapter(this, userGiftList);
        recyclerGiftShow.setAdapter(giftShowAdapter);
    }

    private void initEditText() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        messageEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label turns to "发送" at the first character typed; deleting the text does not
                // switch it back, only a send in realPlayClick resets it.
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

    //用户进入直播间，自己和已在列表中的不加，最多保留21个
    private void userEntryRoom(WxUser wxUser) {
        if (wxUser.getUid() == mWxUser.getUid())
            return;
        for (WxUser user : topUserList) {
            if (user.getUid() == wxUser.getUid())
                return;
        }
        // The list is trimmed from the oldest end before the add: with 21 entries one is removed,
        // leaving 20, and the add brings it back to 21.
        while (topUserList.size() > 20) {
            topUserList.remove(0);
            topAdapter.notifyItemRemoved(0);
        }
        topUserList.add(wxUser);
        topAdapter.notifyItemInserted(topUserList.size() - 1);
        topUserLayoutManager.smoothScrollToPosition(recyclerUsers, null, topUserList.size() - 1);
        // Because the count is the list size, it stops at 21 even if more viewers join.
        onlineCountTv.setText(String.valueOf(topUserList.size()));
    }

    //用户退出直播间
    private void userOutRoom(WxUser wxUser) {
        for (WxUser user : topUserList) {
            if (user.getUid() == wxUser.getUid()) {
                // Removing inside the for-each works only because of the break right after it;
                // another loop step would throw ConcurrentModificationException.
                topUserList.remove(user);
                topAdapter.notifyDataSetChanged();
                break;
            }
        }
        onlineCountTv.setText(String.valueOf(topUserList.size()));
    }

    //评论，最多保留10条
    private void userComment(WxUser wxUser) {
        // With 10 comments the oldest is dropped before the add, so the list stays at 10.
        if (userMsgList.size() > 9) {
            userMsgList.remove(0);
            chatRoomAdapter.notifyItemRemoved(0);
        }
        userMsgList.add(wxUser);
        chatRoomAdapter.notifyItemInserted(userMsgList.size() - 1);
        msgRoomLayoutManager.smoothScrollToPosition(recyclerMessageRoom, null, userMsgList.size() - 1);
    }

    //礼物，最多同时显示2个，5.9秒后移除
    private void showGift(WxUser wxUser) {
        // With two gifts showing, the older one is dropped at once, without waiting for its
        // delayed removal; that later message then finds nothing.
        if (userGiftList.size() > 1) {
            userGiftList.remove(0);
            giftShowAdapter.notifyItemRemoved(0);
        }
        userGiftList.add(wxUser);
        giftShowAdapter.notifyItemInserted(userGiftList.size() - 1);
        giftUserLayoutManager.smoothScrollToPosition(recyclerGiftShow, null, userGiftList.size() - 1);
        Message message = mHandler.obtainMessage(REMOVE_SHOW_GIFT, wxUser);
        // 5 × 1000 + 900 = 5900 ms after this gift arrives, the handler removes this same object
        // if it is still listed.
        mHandler.sendMessageDelayed(message, 1000 * 5 + 900);
    }

    private void initDanmakuView() {
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Right-to-left scrolling danmaku use at most five rows.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        mDanmakuContext = DanmakuContext.create();
        // Duplicate merging is off, so identical texts from different senders each show.
        // BackgroundCacheStuffer receives danmakuUser so it can use each danmaku's userId index.
        mDanmakuContext.setDanmakuStyle(2, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new BackgroundCacheStuffer(this, danmakuUser), null)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);

        // The parser returns an empty set, so the view starts with nothing and every danmaku comes
        // from addDanmaku at run time.
        mParser = new BaseDanmakuParser() {
            @Override
            protected Danmakus parse() {
                return new Danmakus();
            }
        };
        mDanmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                // Drawing starts only once the prepare call below reports ready.
                mDanmakuView.start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void drawingFinished() {
            }
        });
        mDanmakuView.prepare(mParser, mDanmakuContext);
        mDanmakuView.enableDanmakuDrawingCache(true);
    }

    //弹幕：昵称一行、消息一行，前面留出头像的位置
    private void addDanmaKuShowTextAndImage(WxUser wxUser) {
        // Appended first, so its index is size() - 1, the value stored in userId below.
        danmakuUser.add(wxUser);
        String spacing = "            ";
        SpannableStringBuilder text = new SpannableStringBuilder(spacing);
        text.append(wxUser.getNickname());
        // This span covers the leading spaces and the nickname; the message span starts at the
        // newline, so the second line's spaces are white as well.
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.online_text_color_light)), 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int messageStart = text.length();
        text.append("\n" + spacing + wxUser.getMessage());
        text.setSpan(new ForegroundColorSpan(Color.WHITE), messageStart, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        danmaku.text = text;
        danmaku.padding = 5;
        danmaku.priority = 1;
        danmaku.isLive = false;
        // Timed 1200 ms ahead of the view's current time, so it enters shortly after it is added.
        danmaku.time = mDanmakuView.getCurrentTime() + 1200;
        // The text size follows screen density minus 0.6: at density 2.0 it is 18 × 1.4 = 25.2.
        danmaku.textSize = 18 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.userId = danmakuUser.size() - 1;
        danmaku.textShadowColor = Color.TRANSPARENT;
        mDanmakuView.addDanmaku(danmaku);
    }

    /**
     * 本地视频：打开回放界面播放 (LocalVideoAdapter)
     */
    public void playLocalVideo(String hvid, String videoUrl) {
        L.e("playLocalVideo", hvid + "," + videoUrl);
        // hvid is only logged; the playback screen gets just the URL, under the "videoPath" key
        // that RealPlayBackActivity reads.
        Intent intent = new Intent(this, RealPlayBackActivity.class);
        intent.putExtra("videoPath", videoUrl);
        startActivity(intent);
    }

    //界面的点击事件
    public void realPlayClick(View view) {
        // Dispatches on the clicked view's id; any id not matched here closes both the input bar
        // and the user panel.
        int id = view.getId();
        if (id == R.id.liveplay_close_iv) {
            exit();
        } else if (id == R.id.liveplay_message_iv) {
            showInputEditText();
        } else if (id == R.id.liveplay_swithch_iv) {
            showPopupWindow(view);
        } else if (id == R.id.liveplay_message_put_bt) {
            // The label "返回" means nothing has been typed since the last send, so the button only
            // closes the input bar.
            if (messagePutBt.getText().toString().equals("返回")) {
                hideInputEditText();
                return;
            }
            String message = messageEt.getText().toString();
            messageEt.setText("");
            // Resetting the label and buttonIsPut lets the next typed character switch the button
            // back to "发送".
            messagePutBt.setText("返回");
            buttonIsPut = false;
            // The text is escaped before it replaces MSG in the send template, so quotes in the
            // message keep the JSON valid.
            WebSocketUitls.getWSC().sendTextMessage(NO.WEBSOCKET_PLAY_SEND[1].replace("MSG", jsonStringContent(message)));
        } else if (id == R.id.fmine_close_iv) {
            hideUserInfoDialog();
        } else {
            hideInputEditText();
            hideUserInfoDialog();
        }
    }

    private void showInputEditText() {
        allFootBtRl.setVisibility(View.INVISIBLE);
        inputMessageRl.setVisibility(View.VISIBLE);
        messageEt.requestFocus();
        imm.showSoftInput(messageEt, 0);
        // Clearing the flag lets the next hideInputEditText run again.
        isHideInputEdit = false;
    }

    private void hideInputEditText() {
        if (!isHideInputEdit) {
            imm.hideSoftInputFromWindow(messageEt.getWindowToken(), 0);
            allFootBtRl.setVisibility(View.VISIBLE);
            inputMessageRl.setVisibility(View.INVISIBLE);
            isHideInputEdit = true;
        }
    }

    //切换摄像头与闪光灯
    private void showPopupWindow(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.live_switch_pop, null);
        // The popup is focusable and gets a background drawable below, so an outside touch or the
        // back key closes it.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        contentView.findViewById(R.id.live_camera_switch_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                streamingManager.switchCamera();
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.live_camera_light_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera id 0 is treated as the back camera; for any other id only a toast is
                // shown and flashFlag stays unchanged.
                if (streamingManager.getCameraId() == 0) {
                    flashFlag = !flashFlag;
                    streamingManager.setFlashOn(flashFlag);
                } else {
                    T.showShort(context, "请先调节至后置摄像头.");
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Measuring with unspecified specs gives the content's natural size before it is shown,
        // which the placement below needs.
        contentView.measure(0, 0);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Centers the popup over the anchor with its bottom edge at the anchor's top: an anchor at
        // x=100, 60 wide, and a 120×80 popup give x = 100 + 30 − 60 = 70 and y = anchor top − 80.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                location[0] + view.getWidth() / 2 - contentView.getMeasuredWidth() / 2,
                location[1] - contentView.getMeasuredHeight());
    }

    private void hideUserInfoDialog() {
        // Does nothing when the panel is already hidden, so realPlayClick can call it on any
        // click.
        if (userDialogIsShow) {
            userDialogIsShow = false;
            userinfoShowRl.setVisibility(View.INVISIBLE);
            footButtonRl.setVisibility(View.VISIBLE);
        }
    }

    private void showUserInfoDialog() {
        // The input bar and keyboard are closed first, and the footer buttons are hidden while the
        // panel is showing.
        hideInputEditText();
        userDialogIsShow = true;
        userinfoShowRl.setVisibility(View.VISIBLE);
        footButtonRl.setVisibility(View.INVISIBLE);
    }

    /**
     * 用户信息面板 (RealPlayTopAdapter)：status 0 表示 fansid 还未关注该用户，可点关注
     */
    public void userInfoShow(final WxUserInfo wxUser, final int fansid) {
        VolleySingleton.getVolleySingleton(context).getImageLoaderByNet(wxUser.getHeadimgurl(), dialogUhead, R.mipmap.default_avator, R.mipmap.default_avator);
        // Uses the captured template, not the view's current text, which may hold the previous
        // user's uid.
        dialogUid.setText(dialogUidTemplate.replace("UID", String.valueOf(wxUser.getUid())));
        dialogUnickname.setText(wxUser.getNickname());
        // Any sex value other than "2", null included, gets the mine_sex_1 icon.
        int drawable = "2".equals(wxUser.getSex()) ? R.mipmap.mine_sex_2 : R.mipmap.mine_sex_1;
        dialogUnickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
        dialogUfollowCount.setText(String.valueOf(wxUser.getCare_num()));
        dialogUfansCount.setText(String.valueOf(wxUser.getFans_num()));
        // Only status 0 gets a click listener; otherwise the listener is cleared, so a stale
        // follow action from an earlier user cannot fire.
        if (wxUser.getStatus() == 0) {
            dialogUfollowTv.setText("关注");
            dialogUfollowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(
                            Request.Method.GET,
                            "http://www.elite-api.example:80/bigman/index.php/Service?method=User/becomeFan&param={\"care_uid\":\"FOLLOWUID\",\"fans_uid\":\"FANSUID\"}"
                                    .replace("FOLLOWUID", String.valueOf(wxUser.getUid()))
                                    .replace("FANSUID", String.valueOf(fansid)),
                            null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    // When the request fails or the check says no, the label and
                                    // listener stay as they are, so the user can tap again.
                                    if (JsonFilter.getIsSuccess(context, jsonObject)) {
                                        dialogUfollowTv.setText("已关注");
                                        // Removing the listener stops this panel from sending the
                                        // follow request a second time.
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

    //转义为JSON字符串内容(不含两端引号)
    private static String jsonStringContent(String value) {
        // Escapes with JSONObject.quote and strips the two added quotes: a"b becomes a\"b, and
        // null is treated as empty, giving an empty string.
        String quoted = JSONObject.quote(value == null ? "" : value);
        return quoted.substring(1, quoted.length() - 1);
    }

    private void exit() {
        // Both the close icon and the back key come here; only the confirm button finishes the
        // activity, which then runs onDestroy's teardown.
        new AlertDialog.Builder(context)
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
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // Returning true consumes the back key, so the activity does not finish without the
            // confirmation.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
