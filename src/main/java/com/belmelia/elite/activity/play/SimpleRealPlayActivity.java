/*
 * Runs a live room screen: a streaming player on a SurfaceView, an on-demand video view laid over
 * it, and overlays for the audience strip, chat, scrolling comments, hearts, gifts, a user card
 * and an end-of-live summary. onCreate binds views, reads the room info from the intent, builds
 * each panel and joins the room over the socket. After that, onInputStream routes each incoming
 * JSON frame by its type field. The handlers, the click dispatcher and mHandler share the lists,
 * counters and the live-ended flag. onDestroy tears down the player, audio focus, pending
 * messages, danmaku, bindings, socket receiver and wake lock.
 */
package com.belmelia.elite.activity.play;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.elite.R;
import com.belmelia.elite.adapter.BackgroundCacheStuffer;
import com.belmelia.elite.adapter.FullScreenVideoView;
import com.belmelia.elite.adapter.GiftItemShowAdapter;
import com.belmelia.elite.adapter.GiftPagerAdapter;
import com.belmelia.elite.adapter.RealPlayChatRoomAdapter;
import com.belmelia.elite.adapter.RealPlayTopAdapter;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.NO;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.control.WXApiUtils;
import com.belmelia.elite.entity.Gift;
import com.belmelia.elite.entity.LivePlayInfo;
import com.belmelia.elite.entity.WxUser;
import com.belmelia.elite.entity.WxUserInfo;
import com.belmelia.elite.utils.manager.AppManager;
import com.belmelia.elite.utils.socket.InputListen;
import com.belmelia.elite.utils.socket.WebSocketUitls;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.L;
import com.belmelia.elite.utils.tools.NetUtils;
import com.belmelia.elite.utils.tools.T;
import com.belmelia.elite.utils.tools.Tools;
import com.belmelia.elite.utils.tools.Util;
import com.belmelia.elite.utils.view.LoveFrameLayout;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;

import org.json.JSONObject;

public class SimpleRealPlayActivity extends AppCompatActivity implements InputListen {
    private static final String TAG = "PAL";

    private SimpleRealPlayActivity context;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Message codes for mHandler. The two removal codes carry the WxUser to remove in msg.obj.
     * TIME_SHOW carries nothing and re-posts itself every second.
     */
    private static final int REMOVE_CHAT_MSG = 11;
    private static final int REMOVE_SHOW_GIFT = 12;
    private static final int TIME_SHOW = 13;
    @Bind(R.id.realplay_loveout_lfl)
    LoveFrameLayout loveoutFl;
    @Bind(R.id.recycler_top_users)
    RecyclerView recyclerUsers;
    @Bind(R.id.recycler_gift_show)
    RecyclerView recyclerGiftShow;
    /**
     * Kept as fields because later inserts scroll through them. Each one is attached to its
     * RecyclerView in the matching init method.
     */
    private LinearLayoutManager topUserLayoutManager, msgRoomLayoutManager, giftUserLayoutManager;
    @Bind(R.id.realplay_loading_iv)
    ImageView loadingIv;
    @Bind(R.id.realplay_message_barrage_iv)
    ImageView msgBarrageIv;
    @Bind(R.id.recycler_message_room)
    RecyclerView recyclerMessageRoom;
    @Bind(R.id.realplay_message_rl)
    RelativeLayout inputMessageRl;
    @Bind(R.id.realplay_allbt_rl)
    RelativeLayout allFootBtRl;
    @Bind(R.id.realplay_message_et)
    EditText messageEt;
    @Bind(R.id.realplay_message_put_bt)
    Button messagePutBt;
    @Bind(R.id.user_icon_image)
    CircularImageView userIconImage;
    @Bind(R.id.sv_danmaku)
    IDanmakuView mDanmakuView;
    private RealPlayTopAdapter topAdapter;
    @Bind(R.id.realplay_zhibo_time)
    TextView timeShowTv;
    @Bind(R.id.realplay_zhibo_count)
    TextView onlineCountTv;
    @Bind(R.id.realplay_live_nickname)
    TextView liveNickname;
    @Bind(R.id.realplay_care_bt)
    LinearLayout careBtn;
    @Bind(R.id.realplay_foot_info_rl)
    RelativeLayout footInfoRl;
    @Bind(R.id.realplay_love_btn)
    ImageView loveBtn;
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
    CircularImageView dialogUhead;
    private Dialog dialog;
    @Bind(R.id.realplay_foot_rl)
    RelativeLayout footButtonRl;
    @Bind(R.id.realplay_gift_choose_vp)
    ViewPager giftViewPager;
    @Bind(R.id.realplay_gift_rl)
    RelativeLayout giftAllRl;
    @Bind(R.id.liveplay_back_ll)
    LinearLayout backLl;
    @Bind(R.id.liveplay_back_time_tv)
    TextView backTimeTv;
    @Bind(R.id.liveplay_back_usercount_tv)
    TextView backUserCountTv;
    @Bind(R.id.liveplay_back_lovecount_tv)
    TextView backLoveCountTv;
    @Bind(R.id.liveplay_back_msgcount_tv)
    TextView backMsgCountTv;
    @Bind(R.id.liveplay_subscribe_btn)
    Button subscribeBtn;
    private com.belmelia.elite.utils.view.ProgressDialog progressDialog;

    /**
     * These backing lists are handed to the adapters. Every add or remove must be followed by the
     * matching notify call, or the adapter's positions fall out of step with the list.
     */
    private List<WxUser> topUserList = new ArrayList<>();
    private List<WxUser> userMsgList = new ArrayList<>();
    private List<WxUser> userGiftList = new ArrayList<>();
    private List<Gift> giftList;
    private RealPlayChatRoomAdapter chatRoomAdapter;
    private GiftItemShowAdapter giftShowAdapter;
    /**
     * isHideInputEdit guards hideInputEditText. buttonIsPut records that the send button already
     * shows the send label. isBarrage chooses which send template a typed message goes into.
     */
    private boolean isHideInputEdit = false, buttonIsPut = false, isBarrage = false;
    private LivePlayInfo livePlayInfo;
    private InputMethodManager imm;
    /**
     * Counts hearts this user has sent whose echo has not come back yet. Type 100 frames use these
     * up before treating a heart as someone else's.
     */
    private int myLoveCount = 0;
    private Random random;
    private PLMediaPlayer mMediaPlayer;
    private AVOptions mAVOptions;
    /**
     * The stream address from the room info. Both the first preparation and the error recovery
     * read it.
     */
    private String mVideoPath = null;
    private SurfaceView mSurfaceView;
    private WxUser mWxUser;
    private GestureDetector mGestureDetector;
    private FullScreenVideoView localVideoView;
    private AppManager appManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen by platform level. Both layouts must contain every bound id, since
        // the binder requires them all.
        if(Build.VERSION.SDK_INT < 19){
            setContentView(R.layout.activity_play_low19);
        }else{
            setContentView(R.layout.activity_play);
        }
        // Binding has to happen before anything below touches a view field.
        ButterKnife.bind(this);
        context = this;
        // Registers this activity so that exit and the back key can finish it through AppManager.
        initAppManager();
        PowerManager pm=(PowerManager)getSystemService(POWER_SERVICE);
        wakeLock=pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyLock");
        // onResume may acquire several times; a single release in onDestroy must free it
        wakeLock.setReferenceCounted(false);
        // initData must run before initViews and the join message, because both read livePlayInfo.
        initData();
        initViews();
        // Registers this activity as the receiver of incoming socket text, then sends a type 1
        // join carrying the room id. onDestroy sends the matching type 2 frame and clears the
        // receiver.
        WebSocketUitls.openInputListen(this);
        WebSocketUitls.getWSC().sendTextMessage("{\"type\":\"1\",\"roomid\":\"ROOMID\"}".replace("ROOMID", livePlayInfo.getRoom_id()));
        // Created here because dispatchTouchEvent passes every touch to it without a null check.
        initGestureDetector();
    }
    /**
     * Parses the room info JSON stored under real_play_room_info. When that extra is empty,
     * livePlayInfo stays null. A missing global user is replaced by an empty WxUser, so later uid
     * and nickname reads have an object to call.
     */
    private void initData() {
        String playInfoJson = getIntent().getStringExtra("real_play_room_info");
        if (!TextUtils.isEmpty(playInfoJson)) {
            livePlayInfo = JSON.parseObject(playInfoJson, LivePlayInfo.class);
        }
        mWxUser = Global.getWxUser();
        if(mWxUser == null){
            mWxUser = new WxUser();
        }
        random = new Random();

    }

    /**
     * Handles one socket text frame. Any frame containing errmsg anywhere is dropped before
     * parsing; otherwise the type field picks the action, and unknown types are ignored.
     * Exceptions from parsing or from a handler are caught here: the stack trace is printed and
     * the raw frame is passed to L.e, so nothing propagates out of this method.
     */
    @Override
    public void onInputStream(String result) {
        try {
            if (result.indexOf("errmsg") > -1) {
                return;
            }
            JSONObject dataJson = new JSONObject(result);
            switch (JsonFilter.getInt(dataJson, "type")) {
                case 100:
                    // Every heart adds to the summary total. Example: after two taps myLoveCount
                    // is 2, so the next two type 100 frames draw this user's hearts and any later
                    // ones draw other users' hearts.
                    loveCount++;
                    if (myLoveCount > 0) {
                        myLoveCount--;
                        loveoutFl.addMyLove();
                    } else {
                        loveoutFl.addOtherLove();
                    }
                    break;
                case 101:
                    // Counted for the end summary, then appended to the chat list.
                    msgCount++;
                    userComment(JsonFilter.getWxUserByJSON(dataJson));
                    break;
                case 102:
                    final WxUser wxUser=JsonFilter.getWxUserByJSON(dataJson);
                    // The danmaku is added only from the loader's response callback. If the avatar
                    // request fails, onErrorResponse does nothing and no comment appears.
                    VolleySingleton.getVolleySingleton(context).getImageLoaderSynByNet(wxUser.getHeadimgurl(), new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                            addDanmaKuShowTextAndImage(wxUser);
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });
                    break;
                case 103:
                    showGift(JsonFilter.getWxUserByJSON(dataJson));
                    break;
                case 119:
                    // End of the live broadcast: shows the summary and stops the player.
                    backLayout();
                    break;
                case 130:
                    userEntryRoom(JsonFilter.getWxUserByJSON(dataJson));
                    break;
                case 131:
                    userOutRoom(JsonFilter.getWxUserByJSON(dataJson));
                    break;
                case 132:
                    // Switches to on-demand playback with offset 0, which playLocalVideo turns
                    // into a seek to 500 ms.
                    playLocalVideo(JsonFilter.getString(dataJson, "video_url"), 0);
                    break;
                case 133:
                    // Pauses and hides the on-demand view. The live player itself is not touched.
                    backStreamLive();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("onTextMessage异常:" + result);
        }
    }

    private void initViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initVideoView();
        initTopUsers();
        initChatRoom();
        initEditText();
        // Picks one of six colour indices, 0 to 5, for this user's hearts.
        loveoutFl.setUserColor(random.nextInt(6));
        initDanmakuView();
        initGiftView();
        initGiftUserShow();
        // Starts the once-per-second clock loop handled in mHandler. onDestroy removes it.
        mHandler.sendEmptyMessage(TIME_SHOW);
    }

    /**
     * Fills the streamer header and builds the horizontal audience strip. It then sends two
     * requests: the room user list, which seeds the strip and the online count, and a follow
     * check, which decides whether careBtn is offered.
     */
    private void initTopUsers() {
        liveNickname.setText(livePlayInfo.getNickname());
        VolleySingleton.getVolleySingleton(this).addBitmapRequest(livePlayInfo.getHead_url(), userIconImage, R.mipmap.default_avator, R.mipmap.default_avator);
        topUserLayoutManager = new LinearLayoutManager(this);
        topUserLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerUsers.setLayoutManager(topUserLayoutManager);
        topAdapter = new RealPlayTopAdapter(this, null, null, null, topUserList, mWxUser);
        recyclerUsers.setAdapter(topAdapter);
        userIconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The streamer's card opens through the strip adapter only when Tools.isClick
                // returns true.
                if(Tools.isClick()){
                    topAdapter.showUserInfoDialog(Integer.valueOf(livePlayInfo.getUid()));
                }
            }
        });
        // The room id is inserted into the query's JSON parameter by plain text replacement of
        // ROOMID.
        VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET, "http://api.example:80/bigman/index.php/Service?method=Room/userList&param={\"room_id\":\"ROOMID\"}".replace("ROOMID", livePlayInfo.getRoom_id()), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (JsonFilter.getIsSuccess(context, jsonObject)) {
                    L.e(JsonFilter.getString(jsonObject, "data"));
                    List<WxUser> userList = new ArrayList<WxUser>();
                    userList.addAll(JSON.parseArray(JsonFilter.getString(jsonObject, "data"), WxUser.class));
                    // Removes this user and the streamer from the fetched list. The i-- re-checks
                    // the index the next item slid into. Example: for [self, A], index 0 is
                    // removed, i goes to -1 and then 0, so A is still checked.
                    for (int i = 0; i < userList.size(); i++) {
                        if (mWxUser.getUid() == userList.get(i).getUid() || (livePlayInfo.getUid()).equals(String.valueOf(userList.get(i).getUid()))) {
                            userList.remove(i);
                            i--;
                        }
                    }
                    // Only a non-empty result changes the strip, and the scroll then moves to its
                    // last entry.
                    if (userList.size() > 0) {
                        topUserList.addAll(userList);
                        topAdapter.notifyDataSetChanged();
                        topUserLayoutManager.smoothScrollToPosition(recyclerUsers, null, topUserList.size() - 1);
                    }
                    // Shows the fetched audience size. userCount starts from it and then follows
                    // join and leave events, past the strip's limit of 21.
                    userCount = topUserList.size();
                    onlineCountTv.setText(String.valueOf(userCount));
                }
            }
        });
        // Hidden until the follow check answers.
        careBtn.setVisibility(View.INVISIBLE);
        VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET, "http://api.example:80/bigman/index.php/Service?method=User/isFan&param={\"care_uid\":\"FOLLOWUID\",\"fans_uid\":\"FANSUID\"}".replace("FOLLOWUID", livePlayInfo.getUid()).replace("FANSUID", String.valueOf(mWxUser.getUid())), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject jsonObject) {

                // The result is parsed on the response thread and applied on the UI thread. A null
                // result or uid 0 counts as a failed lookup and calls T.showShort. Status 0 means
                // not yet following and reveals careBtn; any other status leaves it hidden.
                final WxUserInfo wxUser = JSON.parseObject(JsonFilter.getString(jsonObject,"data"), WxUserInfo.class);
                SimpleRealPlayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(wxUser != null && wxUser.getUid() != 0){
                            if(wxUser.getStatus() == 0){
                                careBtn.setVisibility(View.VISIBLE);
                                careBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        careBtnListen();
                                    }
                                });
                            }
                        }else{
                            T.showShort(context,"获取用户关注信息失败");
                        }
                    }
                });
            }
        });
    }


    private void initChatRoom() {

        msgRoomLayoutManager = new LinearLayoutManager(this);
        msgRoomLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerMessageRoom.setLayoutManager(msgRoomLayoutManager);
        chatRoomAdapter = new RealPlayChatRoomAdapter(this, userMsgList);
        recyclerMessageRoom.setAdapter(chatRoomAdapter);
        msgRoomLayoutManager.smoothScrollToPosition(recyclerMessageRoom, null, 0);
    }

    private void initEditText() {
        imm = (InputMethodManager) messageEt.getContext().getSystemService(context.INPUT_METHOD_SERVICE);
        messageEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //检测到输入框有值的时候，需要更改"返回"为"发送"
                if (charSequence.length() > 0 && !buttonIsPut) {
                    // The flag stops the label from being set again on every keystroke.
                    // realPlayClick clears it after a send, and deleting all the text does not
                    // restore the other label here.
                    buttonIsPut = true;
                    messagePutBt.setText("发送");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Appends a chat entry, dropping the oldest first once ten are held, so the list never goes
     * past ten. Example: at size 10 the head is removed (size 9) and the new entry brings it back
     * to 10. synchronized makes concurrent callers take turns on the list and adapter.
     */
    private synchronized void userComment(WxUser wxUser) {

            if (userMsgList.size() > 9) {
                //聊天信息只保留10条，多出隐藏，给用户造成"弹出"感觉
                L.e("userComment超出:" + userMsgList.size());
                userMsgList.remove(0);
                chatRoomAdapter.notifyItemRemoved(0);
            }
            userMsgList.add(wxUser);
            chatRoomAdapter.notifyItemInserted(userMsgList.size() - 1);
            msgRoomLayoutManager.smoothScrollToPosition(recyclerMessageRoom, null, userMsgList.size() - 1);

    }

    /**
     * Posts a message carrying wxUser to mHandler after 5900 ms. mHandler later removes that exact
     * object if it is still in its list.
     */
    private void sendHandler(int what, WxUser wxUser) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = wxUser;
        mHandler.sendMessageDelayed(msg, 5900);
    }

    /**
     * For anyone other than the streamer, a uid already in the strip is skipped; otherwise the
     * strip is capped, the user appended and userCount raised. The streamer joining matters only
     * while the drop dialog is still showing, in which case it is replaced by a return dialog.
     */
    private void userEntryRoom(WxUser wxUser) {

        if (!livePlayInfo.getUid().equals(String.valueOf(wxUser.getUid()))) {
            boolean isSame = false;
            for (WxUser user : topUserList) {
                if (user.getUid() == wxUser.getUid()) {
                    isSame = true;
                    break;
                }
            }
            if (!isSame) {
                // Trims to 20 before the add, so at most 21 users are shown. Example: with 21
                // entries, one is removed to reach 20 and the add makes 21 again.
                while (topUserList.size() > 20) {
                    topUserList.remove(0);
                    topAdapter.notifyItemRemoved(0);
                }
                topUserList.add(wxUser);
                topAdapter.notifyItemInserted(topUserList.size() - 1);
                topUserLayoutManager.smoothScrollToPosition(recyclerUsers, null, topUserList.size() - 1);
                userCount++;
                onlineCountTv.setText(String.valueOf(userCount));
            }
        } else {
            if (dialog != null && dialog.isShowing()) {
                //主播回来了
                dialog.dismiss();
                new AlertDialogWrapper.Builder(context).setTitle("主播回来了!")
                        .setMessage("是否继续观看？")
                        .setNegativeButton(R.string.cancel_out, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //退出
                                dialog.dismiss();
                                finish();
                            }
                        }).setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }
    }

    /**
     * Handles a leave. The streamer leaving opens a dialog whose reference userEntryRoom uses to
     * detect the return. Other users are removed and counted.
     */
    private void userOutRoom(WxUser wxUser) {
        if (livePlayInfo.getUid().equals(String.valueOf(wxUser.getUid()))) {
            //主播掉线
            dialog = new AlertDialogWrapper.Builder(context).setTitle("主播掉线了")
                    .setMessage("是否等待主播返回？")
                    .setNegativeButton(R.string.cancel_out, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            // The removal inside the for-each is followed at once by break, so the iterator never
            // advances after the list changes.
            for (WxUser user : topUserList) {
                if (user.getUid() == wxUser.getUid()) {
                    topUserList.remove(user);
                    topAdapter.notifyDataSetChanged();
                    break;
                }
            }
            // Decremented for every non-streamer leave, whether or not that user was in the strip.
            userCount--;
            onlineCountTv.setText(String.valueOf(userCount));
        }
    }

    /**
     * Swaps the button row for the input row and opens the keyboard. Clearing isHideInputEdit lets
     * the next hideInputEditText call act.
     */
    private void showInputEditText() {
        //编辑输入框打开
        allFootBtRl.setVisibility(View.INVISIBLE);
        inputMessageRl.setVisibility(View.VISIBLE);
        messageEt.requestFocus();
        imm.showSoftInput(messageEt, 0);
        isHideInputEdit = false;
    }

    /**
     * Acts only once per show. isHideInputEdit starts false, so the first call acts even if the
     * input row was never opened.
     */
    private void hideInputEditText() {
        if (!isHideInputEdit) {
            //隐藏输入框
            imm.hideSoftInputFromWindow(messageEt.getWindowToken(), 0);
            allFootBtRl.setVisibility(View.VISIBLE);
            inputMessageRl.setVisibility(View.INVISIBLE);
            isHideInputEdit = true;
        }
    }
    /**
     * Click dispatcher keyed on view id; ids not listed here are ignored.
     */
    public void realPlayClick(View view) {
        switch (view.getId()) {
            // Finishes through AppManager, the same path the back key takes.
            case R.id.liveplay_back_btn:
                appManager.finishActivity(this);
                break;
            case R.id.recycler_message_room:
            case R.id.realplay_content_rl:
            case R.id.realplay_msgroom_fl:
            case R.id.realplay_loveout_lfl:
                //每次点击整个页面清空编辑框和礼物面板
                hideUserInfoDialog();
                hideInputEditText();
                hideGiftView();
                break;
            case R.id.realplay_close_iv:
                finish();
                break;
            case R.id.realplay_share_iv:
                showPopupWindow(view);
                break;
            case R.id.realplay_switch_video_ib:
                // divisor is 1, 2 or 3, giving a rotation of 360, 180 or 120 degrees.
                int divisor = (new Random().nextInt(3)+1);
                mSurfaceView.setRotation(360/divisor);
                break;
            case R.id.realplay_message_iv:
                showInputEditText();
                break;
            case R.id.realplay_gift_iv:
                showGiftView();
                break;
            case R.id.realplay_message_put_bt:
                //编辑框按钮
                if (messagePutBt.getText().equals("返回")) {
                    hideInputEditText();
                } else {
                    // A WxUser is built only to carry the nickname and text. The text is escaped
                    // by jsonStringContent and put in place of MSG in the NO.WEBSOCKET_PLAY_SEND
                    // entry at index 2 when isBarrage is set, or at index 1 otherwise.
                    WxUser wxUser = new WxUser(mWxUser.getNickname(), messageEt.getText().toString());
                    // The field and label are reset before sending, and buttonIsPut is cleared so
                    // the next keystroke switches the label again.
                    messageEt.setText("");
                    messagePutBt.setText("返回");
                    buttonIsPut = false;
                    if (isBarrage) {
                        WebSocketUitls.getWSC().sendTextMessage(NO.WEBSOCKET_PLAY_SEND[2].replace("MSG",jsonStringContent(wxUser.getMessage())));
                    } else {
                        WebSocketUitls.getWSC().sendTextMessage(NO.WEBSOCKET_PLAY_SEND[1].replace("MSG",jsonStringContent(wxUser.getMessage())));
                    }
                }
                break;
            case R.id.realplay_message_barrage_iv:
                // The icon shows the state after the flip below: when the flag is currently off,
                // the checked icon is set.
                if (isBarrage) {
                    msgBarrageIv.setImageResource(R.mipmap.play_barrage_btn);
                } else {
                    msgBarrageIv.setImageResource(R.mipmap.play_barrage_btn_check);
                }
                isBarrage = !isBarrage;
                break;
            case R.id.realplay_love_btn:

                addPreButtonLove();
                break;
            case R.id.realplay_gift_put_bt:
                // Nothing is sent until giftChoiceItem has stored a selection. GIFTID in the
                // template is replaced with 1.
                if (sendGift != null) {
                    WebSocketUitls.getWSC().sendTextMessage(NO.WEBSOCKET_PLAY_SEND[3].replace("GIFTID","1"));
                } else {
                    T.showShort(SimpleRealPlayActivity.this, "请先选择礼物^.^");
                }
                break;
            case R.id.fmine_close_iv:
                hideUserInfoDialog();
                break;
            case R.id.liveplay_subscribe_btn:
                careBtnListen();
                break;
        }
    }

    /**
     * Escapes a value for placement inside an existing JSON string literal. quote escapes the
     * value and wraps it in quotes, and the substring drops those outer quotes. Example: the text
     * say "hi" becomes say \"hi\".
     */
    private static String jsonStringContent(String value) {
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * The count goes up before sending so that the echoed type 100 frame is drawn as this user's
     * own heart.
     */
    private void addPreButtonLove() {
        myLoveCount++;
        WebSocketUitls.getWSC().sendTextMessage(NO.WEBSOCKET_PLAY_SEND[0]);
    }

    /**
     * Keeps at most two gift rows: at size 2 the oldest is removed first. Each row is scheduled
     * for removal 5900 ms later; if it was already evicted, that removal finds no index and does
     * nothing.
     */
    private void showGift(WxUser wxUser) {
        if (userGiftList.size() > 1) {
            userGiftList.remove(0);
            giftShowAdapter.notifyItemRemoved(0);
        }
        userGiftList.add(wxUser);
        giftShowAdapter.notifyItemInserted(userGiftList.size() - 1);
        giftUserLayoutManager.smoothScrollToPosition(recyclerGiftShow, null, userGiftList.size() - 1);
        sendHandler(REMOVE_SHOW_GIFT, wxUser);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Sets up player options without creating the player. The player is built in prepare once the
     * surface exists. This method also starts the on-demand query.
     */
    private void initVideoView() {

        //keep Screen on during play video
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mSurfaceView = (SurfaceView) findViewById(R.id.SurfaceView);
        //Add Callback
        mSurfaceView.getHolder().addCallback(mCallback);
        mVideoPath = livePlayInfo.getLive_rtmp_url();
        mAVOptions = new AVOptions();
        // the unit of timeout is ms
        mAVOptions.setInteger("timeout", 10 * 1000);
        mAVOptions.setInteger("get-av-frame-timeout", 10 * 1000);
        int isLiveStreaming =  1;
        mAVOptions.setInteger("live-streaming", isLiveStreaming);
        if (isLiveStreaming == 1) {
            mAVOptions.setInteger("delay-optimization", 1);
        }
        // The decoder choice comes from the intent extra mediaCodec, or 0 when that extra is
        // absent.
        int codec = getIntent().getIntExtra("mediaCodec", 0);
        mAVOptions.setInteger("mediacodec", codec);
        // With start-on-prepared at 0, playback is started by mOnPreparedListener calling start().
        mAVOptions.setInteger("start-on-prepared", 0);
        /* 请求音频焦点 */
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested with no listener, and onDestroy abandons it the same way.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        initLocalVideoView();
    }
    /**
     * Asks the server whether this room has an on-demand video. A positive data.status plays
     * data.video_url starting data.diff_time seconds in. A failed result passes a text to
     * T.showShort. A network error is logged and, while context is set, handed to
     * NetUtils.isConnected.
     */
    private void initLocalVideoView() {
        localVideoView = (FullScreenVideoView) findViewById(R.id.realplay_local_vv);
        VolleySingleton.getVolleySingleton(context).getRequestQueue().add(new JsonObjectRequest(Request.Method.GET, "http://api.example:80/bigman/index.php/Service?method=Video/get&param={\"room_id\":ROOMID}".replace("ROOMID", livePlayInfo.getRoom_id()), (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                L.e("VIDEO_GET",jsonObject.toString());
                if (JsonFilter.getIsSuccess(context, jsonObject)) {
                    if (JsonFilter.getInt(jsonObject, "data", "status") > 0) {
                        //点播
                        playLocalVideo(JsonFilter.getString(jsonObject, "data", "video_url"), JsonFilter.getInt(jsonObject, "data", "diff_time"));
                    }
                } else {
                    T.showShort(context, "获取点播视频失败!");
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("PAL_onErrorResponse:", volleyError.getMessage(), volleyError);
                if (context != null) {
                    NetUtils.isConnected(context, true);
                }
            }
        }));
    }

    /**
     * Ties the player to the surface's lifetime. A new surface either creates the player or
     * rebinds the existing one. A destroyed surface only detaches the display, so the player keeps
     * its state until prepare attaches the next surface.
     */
    private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder holder) {

            prepare();
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            releaseWithoutStop();
        }
    };

    /**
     * Starts playback once preparation ends, both the first time and after error recovery.
     */
    private PLMediaPlayer.OnPreparedListener mOnPreparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer mp) {
            Log.i(TAG, "On Prepared !");
            mMediaPlayer.start();
        }
    };

    /**
     * The end of buffering or the first rendered frame hides the loading image and any progress
     * dialog. Returning true marks every info event as handled.
     */
    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
            Log.i(TAG, "OnInfo, what = " + what + ", extra = " + extra);
            switch (what) {
                case PLMediaPlayer.MEDIA_INFO_BUFFERING_END:
                case PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    loadingIv.setVisibility(View.GONE);
                    hideProgressDialog();
                    break;
            }
            return true;
        }
    };



    /**
     * Shows the loading image and picks a tip for the listed codes; any other code goes straight
     * to the retry. It then resets and re-prepares the same source on the same surface. Returning
     * true tells the player the error was handled.
     */
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
            //错误信息判断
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
                default:
                    break;
            }
            // 出错后重新连接同一播放源
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setDisplay(mSurfaceView.getHolder());//绑定播放器到指定surfaceview
                mMediaPlayer.setDataSource(mVideoPath);//设置播放源码
                mMediaPlayer.prepareAsync();//开始准备播放
            }catch (IOException e)
            {
                e.printStackTrace();
            }
            return true;
        }
    };
    /**
     * Creates the player on the first surface. Later surfaces only get rebound to the existing
     * player, and none is created again once the live has ended.
     */
    private void prepare() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(mSurfaceView.getHolder());
        } else if (!isLiveEnd) {
            try {
                // The listeners are set before prepareAsync so the prepared and error callbacks
                // are in place when they fire. If an exception is thrown here, its stack trace is
                // printed and the new player object is kept.
                mMediaPlayer = new PLMediaPlayer(mAVOptions);
                mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
                mMediaPlayer.setOnErrorListener(mOnErrorListener);
                mMediaPlayer.setOnInfoListener(mOnInfoListener);
                mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                mMediaPlayer.setDataSource(mVideoPath);
                mMediaPlayer.setDisplay(mSurfaceView.getHolder());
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

    public void releaseWithoutStop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
    /**
     * Stops and frees the player, then nulls the field so onResume, onPause and the surface
     * callbacks find no player.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
        // Restarts a paused player and restores its volume. onPause mutes it before pausing.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.setVolume(80, 80);
            mMediaPlayer.start();
        }
    }

    /**
     * 暂停时调用
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.setVolume(0, 0);
            mMediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player goes first, then audio focus. Pending handler messages are removed before
        // unbinding so the clock and delayed removals cannot reach views afterwards.
        release();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
        mHandler.removeMessages(TIME_SHOW);
        mHandler.removeMessages(REMOVE_SHOW_GIFT);
        mHandler.removeMessages(REMOVE_CHAT_MSG);
        if (mDanmakuView != null) {
            mDanmakuView.release();
        }
        ButterKnife.unbind(this);
        // Sends the leave frame and clears the socket receiver after the views are unbound. The
        // wake lock is released last.
        WebSocketUitls.getWSC().sendTextMessage("{\"type\":\"2\"}");
        WebSocketUitls.openInputListen(null);
        wakeLock.release();
    }



    /**
     * Dismisses any current dialog first so only one is open. The field then holds the new dialog
     * for hideProgressDialog.
     */
    private void showProgressDialog(String content) {
        hideProgressDialog();
        progressDialog = new com.belmelia.elite.utils.view.ProgressDialog.Builder(context)
                .content(content)
                .build();
        progressDialog.show();
    }

    /**
     * Dismisses without clearing the field, so repeated calls dismiss the same dialog again.
     */
    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Posts to the UI thread, so callers on any thread can use it.
     */
    private void showToastTips(final String tips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                T.showShort(context, tips);
            }
        });
    }

    /**
     * Totals for the end summary. Hearts and chats are counted from socket frames; userCount
     * starts from the fetched list and then rises with joins and falls with leaves.
     */
    private int loveCount = 0,msgCount = 0,userCount = 0;
    //直播是否已结束
    private boolean isLiveEnd = false;
    /**
     * Epoch seconds at the moment the activity object was created. backLayout subtracts it from
     * the current time to get the duration shown.
     */
    private long startTime = System.currentTimeMillis()/1000;
    /**
     * 主页消息接收器，这里接收handle的Message消息
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {

        // Runs on the main looper. The removal cases look the object up with indexOf and skip it
        // when it is gone, so an entry already dropped to make room is not removed twice.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REMOVE_CHAT_MSG:
                    //删除评论区域
                    L.e(System.currentTimeMillis() / 1000 + "," + ((WxUser) msg.obj).getMessage());
                    int position = userMsgList.indexOf(msg.obj);
                    if (position > -1) {
                        L.e("位置:" + position + ",个数:" + userMsgList.size());
                        userMsgList.remove(position);
                        chatRoomAdapter.notifyItemRemoved(position);
                    }
                    break;
                case REMOVE_SHOW_GIFT:
                    //删除显示礼物区域
                    int giftpos = userGiftList.indexOf(msg.obj);
                    if (giftpos > -1) {
                        L.e("GIFT位置:" + giftpos + ",个数:" + userGiftList.size());
                        userGiftList.remove(giftpos);
                        giftShowAdapter.notifyItemRemoved(giftpos);
                    }
                    break;
                case TIME_SHOW:
                    // hh gives a 12-hour clock. The message re-posts itself every 1000 ms until
                    // onDestroy removes it.
                    timeShowTv.setText(DateFormat.format("hh:mm:ss", System.currentTimeMillis()));
                    sendEmptyMessageDelayed(TIME_SHOW,1000);
                    break;
                default:
                    Log.e(TAG, "Invalid message");
                    break;
            }
        }
    };

    /**
     * 点播
     * @param path
     * @param time
     * */
    private void playLocalVideo(String path, final int time) {
        L.e("playLocalVideo", time + "," + path);
        // The dialog stays open until onPrepared hides it.
        showProgressDialog("点播视频加载");
        localVideoView.setVisibility(View.VISIBLE);
        localVideoView.setVideoURI(Uri.parse(path));
        localVideoView.requestFocus();
        localVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                localVideoView.setmVideoHeight(mp.getVideoHeight());
                localVideoView.setmVideoWidth(mp.getVideoWidth());
                mp.start();
                // time is in seconds. An offset of 12 seeks to 12500 ms, and an offset of 0 seeks
                // to 500 ms.
                mp.seekTo(time * 1000 + 500);
                localVideoView.start();
                hideProgressDialog();
            }
        });
        localVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Only the on-demand view is hidden; the live player is not touched.
                localVideoView.setVisibility(View.GONE);
            }
        });
    }
    private void backStreamLive() {
        localVideoView.pause();
        localVideoView.setVisibility(View.GONE);
    }

    private BaseDanmakuParser mParser;
    private DanmakuContext mContext;

    /**
     * Configures the DanmakuContext: stroked text, 1.2 speed and text scale, no merging, at most
     * five scrolling lines, and the background stuffer fed with danmakuUser. The view is then
     * prepared with an empty parser, so comments appear only as addDanmaKuShowTextAndImage adds
     * them.
     */
    private void initDanmakuView() {
        // 滚动弹幕最大显示5行
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5);

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_LR, true);
        overlappingEnablePair.put(0, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_SPECIAL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_BOTTOM, true);

        mContext = DanmakuContext.create();
        mContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new BackgroundCacheStuffer(this, danmakuUser), null)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        if (mDanmakuView != null) {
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
                    // The view starts only after its own preparation reports ready.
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
            mDanmakuView.prepare(mParser, mContext);
            mDanmakuView.enableDanmakuDrawingCache(true);
        }

    }
    /**
     * A null stream yields a parser with no items. Otherwise the stream is read by the TAG_BILI
     * loader and parsed by BiliDanmukuParser. A load error is printed, and a parser is still
     * returned over whatever the loader holds.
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
     * Builds two lines, each led by the same twelve spaces: the nickname first, then the message.
     * The first span colours the spaces and nickname. The second starts right after the nickname
     * and colours the newline, spaces and message white. Example: nickname Ann gives a first span
     * from 0 to 15 and a second from 15 to the end.
     */
    private SpannableStringBuilder createSpannable(WxUser wxUser) {
        final String space = "            ";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(space);
        spannableStringBuilder.append(wxUser.getNickname());
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.online_text_color_light)),
                0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.append("\n"+space + wxUser.getMessage());
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE),
                space.length()+wxUser.getNickname().length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }
    /*
    * 缓存用户信息用户弹幕显示
    * */
    public List<WxUser> danmakuUser = new ArrayList<WxUser>();

    /**
     * Appends the user to danmakuUser and uses the new index as the userId. The entry is scheduled
     * 1200 ms after the view's current time. textSize scales with screen density: at density 3.0
     * it is 18 × 2.4 = 43.2.
     */
    private void addDanmaKuShowTextAndImage(WxUser wxUser){

        danmakuUser.add(wxUser);
        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        SpannableStringBuilder spannableStringBuilder = createSpannable(wxUser);

        danmaku.text=spannableStringBuilder;
        danmaku.padding = 5;
        danmaku.priority = 1;  // 一定会显示
        danmaku.isLive = false;
        danmaku.time = mDanmakuView.getCurrentTime() + 1200;
        danmaku.textSize = 18*(mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.userId = danmakuUser.size() - 1;
        danmaku.textShadowColor = Color.TRANSPARENT ;
        mDanmakuView.addDanmaku(danmaku);
    }


    /**
     * Builds the gift list and pager. The loop runs only for i = 0, so p is 1, the single gift
     * gets id 1, and its label uses 10 times p. The page listener only logs.
     */
    private void initGiftView(){
        giftList = new ArrayList<Gift>();
        for (int i = 0;i<1;i++){
            int p = i+1;
            if(p>9){
                p = 15 - i;
            }
            giftList.add(new Gift("http://api.example/test/public/gift/gift_"+ p +".png",String.valueOf(p),"+"+p*10+"经验值"));
        }
        giftViewPager.setAdapter(new GiftPagerAdapter(getSupportFragmentManager(),giftList));
        giftViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                Log.e("PAL","onPageScrolled:"+i+","+v+","+i2);
            }

            @Override
            public void onPageSelected(int i) {
                Log.e("PAL","onPageSelected:"+i);

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.e("PAL","onPageScrollStateChanged:"+i);
            }
        });



    }
    private Gift sendGift;
    private View giftOldView;
    /**
     * Stores the gift the gift button will send. It resets the previous item view's background to
     * transparent, skipping a null one, and then remembers the new view.
     */
    public void giftChoiceItem(Gift gift,View itemClickView){
        sendGift = gift;
        if(giftOldView != null){
            giftOldView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        giftOldView = itemClickView;
    }
    private boolean giftIsshow = false;
    /**
     * Hides the foot rows and heart button while the gift panel is open. giftIsshow lets
     * hideGiftView tell whether there is anything to restore.
     */
    private void showGiftView() {
        giftIsshow = true;
        footButtonRl.setVisibility(View.INVISIBLE);
        giftAllRl.setVisibility(View.VISIBLE);
        footInfoRl.setVisibility(View.INVISIBLE);
        loveBtn.setVisibility(View.INVISIBLE);
    }
    private void hideGiftView(){
        // A no-op while the panel is closed, so outside taps can call it freely.
        if(giftIsshow){
            footButtonRl.setVisibility(View.VISIBLE);
            giftAllRl.setVisibility(View.INVISIBLE);
            footInfoRl.setVisibility(View.VISIBLE);
            loveBtn.setVisibility(View.VISIBLE);
            giftIsshow = false;
        }
    }

    private void initGiftUserShow() {
        giftUserLayoutManager = new LinearLayoutManager(this);
        giftUserLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerGiftShow.setLayoutManager(giftUserLayoutManager);
        giftShowAdapter = new GiftItemShowAdapter(this, userGiftList);
        recyclerGiftShow.setAdapter(giftShowAdapter);
        msgRoomLayoutManager.smoothScrollToPosition(recyclerGiftShow, null, 0);
    }

    /**
     * 显示分享
     *
     * @param view
     */
    private void showPopupWindow(View view) {

        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.play_share_list, null);

        // The last argument true makes the popup focusable, and it is sized to its content.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // 设置按钮的点击事件
        contentView.findViewById(R.id.play_share_wx_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument is 0 for this row and 1 for the other share row.
                WXApiUtils.getWXApiUtils(context).mouldLiveConfig(livePlayInfo.getUid(),0);
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.play_share_pyq_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WXApiUtils.getWXApiUtils(context).mouldLiveConfig(livePlayInfo.getUid(),1);
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                Log.e("popup", "onTouch : ");

                return false;
                // 这里如果返回true的话，touch事件将被拦截
            }
        });

        // 设置背景，使点击外部区域或Back键可以关闭弹框
        popupWindow.setBackgroundDrawable(new BitmapDrawable());


        // 设置好参数之后再show
        contentView.measure(0, 0);
        // measure(0, 0) measures with no size limit, so the width and height are known before the
        // popup is shown.
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Centres the popup horizontally over the anchor with its bottom at the anchor's top.
        // Example: an anchor at x 500 with width 100 and a popup width of 300 gives x = 550 − 150
        // = 400.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                (location[0] + view.getWidth() / 2) - popupWidth / 2,
                location[1] - popupHeight);

    }

    private boolean userDialogIsShow = false;
    /**
     * Acts only while the card is shown, and restores the foot button row.
     */
    private void hideUserInfoDialog() {
        if (userDialogIsShow) {
            userDialogIsShow = false;
            userinfoShowRl.setVisibility(View.INVISIBLE);
            footButtonRl.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Closes the input row and gift panel first, so only the card covers the foot area.
     */
    private void showUserInfoDialog() {
        hideInputEditText();
        hideGiftView();
        userDialogIsShow = true;
        userinfoShowRl.setVisibility(View.VISIBLE);
        footButtonRl.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the inline user card and shows it.
     */
    public void userInfoShow(final WxUserInfo wxUser,final int fansid){
        VolleySingleton.getVolleySingleton(context).addBitmapRequest(wxUser.getHeadimgurl(), dialogUhead, 60, 60);
        dialogUid.setText(getString(R.string.play_uid).replace("UID", String.valueOf(wxUser.getUid())));
        dialogUnickname.setText(wxUser.getNickname());
        int sex = R.mipmap.mine_sex_1;
        // Sex "2" chooses the second icon; any other value chooses the first.
        if (wxUser.getSex().equals("2")) {
            sex = R.mipmap.mine_sex_2;
        }

        dialogUnickname.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(sex), null);
        dialogUfollowCount.setText(String.valueOf(wxUser.getCare_num()));
        dialogUfansCount.setText(String.valueOf(wxUser.getFans_num()));

        // Status 0 wires up a follow request from fansid to this user. On success the label
        // changes, the button's listener is removed and careBtn is hidden. Any other status shows
        // the followed label with no action.
        if (wxUser.getStatus() == 0) {
            //没有关注
            dialogUfollowTv.setText(R.string.play_follow);
            dialogUfollowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET, "http://api.example:80/bigman/index.php/Service?method=User/becomeFan&param={\"care_uid\":\"FOLLOWUID\",\"fans_uid\":\"FANSUID\"}".replace("FOLLOWUID", String.valueOf(wxUser.getUid())).replace("FANSUID", String.valueOf(fansid)), null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            if (JsonFilter.getIsSuccess(context, jsonObject)) {
                                dialogUfollowTv.setText("已关注");
                                dialogUfollowBtn.setOnClickListener(null);
                                careBtn.setVisibility(View.INVISIBLE);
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

    private void initGestureDetector() {
        // A fling counts only if it starts within 180 px of the left edge and moves right by more
        // than 100 px. A minVelocity of 0 accepts any nonzero speed. It opens ManyScreenActivity
        // with the same room info and returns false.
        mGestureDetector = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {

                    private int verticalMinDistance = 100;
                    private int minVelocity = 0;

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        if (e1.getX() < 180) {
                            if (e2.getX() - e1.getX() > verticalMinDistance
                                    && Math.abs(velocityX) > minVelocity) {
                                Intent intent = new Intent(SimpleRealPlayActivity.this, ManyScreenActivity.class);
                                intent.putExtra("real_play_room_info", JSON.toJSONString(livePlayInfo));
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_left, R.anim.anim_not);
                            }
                        }
                        return false;
                    }
                });
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event goes to the detector first and then to normal dispatch, so child views still
        // receive touches.
        mGestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Follows the streamer as the current user. Success hides both the header follow button and
     * the summary subscribe button; failure calls T.showShort.
     */
    private void careBtnListen(){
        VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET, "http://api.example:80/bigman/index.php/Service?method=User/becomeFan&param={\"care_uid\":\"FOLLOWUID\",\"fans_uid\":\"FANSUID\"}".replace("FOLLOWUID", livePlayInfo.getUid()).replace("FANSUID", String.valueOf(mWxUser.getUid())), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (JsonFilter.getIsSuccess(context, jsonObject)) {
                    careBtn.setVisibility(View.INVISIBLE);
                    subscribeBtn.setVisibility(View.INVISIBLE);
                } else {
                    T.showShort(context, "关注失败，请重试.");
                }
            }
        });
    }
    /**
     * Fills the summary from the counters and the seconds elapsed since startTime; for example, 80
     * seconds passes 80 to Util.secToTime. Subscribe is offered only if careBtn is visible. The
     * live overlays are hidden, and isLiveEnd is set before the player is released so a later
     * surfaceCreated does not build a new one.
     */
    private void backLayout(){
        backLoveCountTv.setText(String.valueOf(loveCount));
        backMsgCountTv.setText(String.valueOf(msgCount));
        backUserCountTv.setText(String.valueOf(userCount));
        backTimeTv.setText(Util.secToTime((int) (System.currentTimeMillis() / 1000 - startTime)));
        subscribeBtn.setVisibility(careBtn.getVisibility());
        footInfoRl.setVisibility(View.INVISIBLE);
        footButtonRl.setVisibility(View.GONE);
        loveBtn.setVisibility(View.GONE);
        recyclerMessageRoom.setVisibility(View.GONE);
        userinfoShowRl.setVisibility(View.GONE);
        loadingIv.setVisibility(View.VISIBLE);
        backLl.setVisibility(View.VISIBLE);
        isLiveEnd = true;
        release();
    }
    private void initAppManager() {
        appManager = AppManager.getInstance();
        appManager.addActivity(this);
    }
    private void exit() {
        appManager.finishActivity(this);
    }
    /**
     * Back finishes through AppManager and is consumed; every other key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isMyFinish = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            isMyFinish = true;
        }
        return isMyFinish;
    }
}
