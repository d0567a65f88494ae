/*
 * Plays a live stream and runs the chat room around it on one screen. onCreate reads the room JSON
 * from the intent and builds a player through a factory, without a surface. The player's state
 * callbacks then pick a flat or a panoramic video view, and that view's surface callbacks attach,
 * resize or release the player. Socket payloads arrive in onInputStream and feed the likes,
 * message list, danmaku, gift banners and viewer strip. realPlayClick sends the user's own
 * messages, likes and gifts out over the same socket. A main-looper handler drives a one-second
 * clock and delayed list removals; its pending messages of all three kinds are dropped in
 * onDestroy.
 */
package com.belmelia.elite.activity.play;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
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
import com.github.siyamed.shapeimageview.CircularImageView;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.LiveInfo;
import com.letv.controller.PlayContext;
import com.letv.pano.ISurfaceListener;
import com.letv.pano.OnPanoViewTapUpListener;
import com.letv.pano.PanoVideoControllerView;
import com.letv.pano.PanoVideoView;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.play.util.PlayerParamsHelper;
import com.letv.universal.widget.ReSurfaceView;
import com.belmelia.elite.R;
import com.belmelia.elite.adapter.BackgroundCacheStuffer;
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
import com.belmelia.elite.utils.letvutils.GetDeviceInfo;
import com.belmelia.elite.utils.letvutils.PlayerFactory;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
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

/**
 * @describe 乐视直播播放器
 */
public class PlayLetvActivity extends AppCompatActivity implements OnPlayStateListener, InputListen {
    /**
     * Intent key for the extra bundle. That bundle is handed to the player factory and later read
     * for the local_pano flag.
     */
    public static final String DATA = "data";
    private static final String TAG = "PAL";
    /**
     * The what codes for mHandler. Both removal codes carry, in msg.obj, the WxUser to remove.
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
    @Bind(R.id.realplay_foot_rl)
    RelativeLayout footButtonRl;
    @Bind(R.id.realplay_gift_choose_vp)
    ViewPager giftViewPager;
    @Bind(R.id.realplay_gift_rl)
    RelativeLayout giftAllRl;
    /**
     * Holds the anchor-left dialog, so userEntryRoom can tell whether it is still on screen when
     * the anchor comes back.
     */
    private Dialog dialog;
    private DanmakuContext mContext;
    /**
     * The parser handed to the danmaku view. addDanmaKuShowTextAndImage reads its displayer
     * density to size the text.
     */
    private BaseDanmakuParser mParser;
    private PlayLetvActivity context;
    private LivePlayInfo livePlayInfo;
    private LinearLayoutManager topUserLayoutManager;
    private RealPlayTopAdapter topAdapter;
    private PlayContext playContext;
    /**
     * Extra bundle from the intent. It is passed to the player factory and read for local_pano
     * when the video view is prepared.
     */
    private Bundle mBundle;
    private SurfaceView videoView;
    /**
     * Null from stopAndRelease until the next createOnePlayer; most player calls below check for
     * that.
     */
    private ISplayer player;
    private LinearLayoutManager msgRoomLayoutManager;
    private RealPlayChatRoomAdapter chatRoomAdapter;
    private LinearLayoutManager giftUserLayoutManager;
    private GiftItemShowAdapter giftShowAdapter;
    private WxUser mWxUser;
    private InputMethodManager imm;
    /**
     * Stream address taken from the room info. An empty value makes the play context use its
     * player proxy.
     */
    private String path = "";//播放地址
    /**
     * Ties the player to the surface's life. Losing the surface releases the player, and a new
     * surface either re-attaches the current player or builds a fresh one on it.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Releases rather than pauses, so the next surfaceCreated finds player null and
            // creates a new one.
            stopAndRelease();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (player != null) {
                player.setDisplay(holder.getSurface());
            } else {
                // Reached after stopAndRelease, for example when a surface is created again after
                // an earlier one was destroyed.
                createOnePlayer(holder.getSurface());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (player != null) {
                // Gives the player the new view size so it can scale its output to that width and
                // height.
                PlayerParamsHelper.setViewSizeChange(player, width, height);
            }
        }
    };
    /**
     * Backs topAdapter; every change to it is followed by a notify call on that adapter.
     */
    private List<WxUser> topUserList = new ArrayList<>();//头部用户
    /**
     * Backs chatRoomAdapter. userComment and the REMOVE_CHAT_MSG case change it by index.
     */
    private List<WxUser> userMsgList = new ArrayList<>();//弹幕消息列表
    /**
     * Backs giftShowAdapter. showGift adds to it, and delayed REMOVE_SHOW_GIFT messages take
     * entries out.
     */
    private List<WxUser> userGiftList = new ArrayList<>();//礼物展示列表
    /**
     * Starts false, so the first hideInputEditText call acts even if the input row was never
     * opened.
     */
    private boolean isHideInputEdit = false; //标签键盘是否隐藏
    /**
     * Stops onTextChanged from setting the button label on every keystroke; it is cleared after
     * each send.
     */
    private boolean buttonIsPut = false; //发送按钮是什么样子的
    private List<Gift> giftList;
    /**
     * Chooses between the two outgoing message templates in realPlayClick.
     */
    private boolean isBarrage = false; //是否是弹幕模式 false->消息
    /**
     * Own like taps still waiting for their echo from the socket. Each type 100 payload uses up
     * one.
     */
    private int myLoveCount = 0; //自己的点赞
    /**
     * Bound to the main looper, so every case may touch views whichever thread posts the message.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REMOVE_CHAT_MSG:
                    L.e(System.currentTimeMillis() / 1000 + "," + ((WxUser) msg.obj).getMessage());
                    // The entry may already be gone, in which case indexOf gives -1 and nothing is
                    // removed.
                    int position = userMsgList.indexOf(msg.obj);
                    if (position > -1) {
                        L.e("位置:" + position + ",个数:" + userMsgList.size());
                        userMsgList.remove(position);
                        chatRoomAdapter.notifyItemRemoved(position);
                    }
                    break;
                case REMOVE_SHOW_GIFT: // 延迟删除展示过的礼物
                    // showGift keeps only two banners, so an entry can be dropped before its 5.9 s
                    // timer fires. Example: with A and B shown, C arriving removes A, and A's
                    // later message finds -1.
                    int giftpos = userGiftList.indexOf(msg.obj);
                    if (giftpos > -1) {
                        L.e("GIFT位置:" + giftpos + ",个数:" + userGiftList.size());
                        userGiftList.remove(giftpos);
                        giftShowAdapter.notifyItemRemoved(giftpos);
                    }
                    break;
                case TIME_SHOW:
                    // hh is the 12-hour field, so 15:04:05 shows as 03:04:05.
                    timeShowTv.setText(DateFormat.format("hh:mm:ss", System.currentTimeMillis()));
                    // Re-posts itself every second. The loop ends only when onDestroy removes
                    // pending TIME_SHOW messages.
                    sendEmptyMessageDelayed(TIME_SHOW, 1000);
                    break;
                default:
                    Log.e(TAG, "Invalid message");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window format and the keep-screen-on flag are set before super.onCreate and before
        // the content view is inflated.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持不灭屏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_letv);
        // Binding must follow setContentView, because every bound view is a required lookup.
        ButterKnife.bind(this);
        context = this;
        // Must run before initPlayContext and createOnePlayer, which read path and mBundle. It
        // must also precede initViews, which uses livePlayInfo and random.
        loadDataFromIntent();
        initPlayContext();
        // The player is created without a surface. The display is attached later, once a video
        // view's surface exists.
        createOnePlayer(null);
        initViews();

        WebSocketUitls.openInputListen(this);
        // Joins the room by sending a type 1 payload with the room id. The id is escaped so quotes
        // or backslashes in it keep the JSON valid.
        WebSocketUitls.getWSC().sendTextMessage("{\"type\":\"1\",\"roomid\":\"ROOMID\"}".replace("ROOMID", escapeJsonString(livePlayInfo.getRoom_id())));
    }

    /**
     * @describe 获取数据
     */
    private void loadDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String playInfoJson = intent.getStringExtra("real_play_room_info");
            if (!TextUtils.isEmpty(playInfoJson)) {
                // Room info arrives as a JSON string under real_play_room_info and is parsed into
                // LivePlayInfo. An empty extra leaves the field null.
                livePlayInfo = JSON.parseObject(playInfoJson, LivePlayInfo.class);
            }
            // The signed-in user comes from the Global holder, not from the intent.
            mWxUser = Global.getWxUser();
            path = livePlayInfo.getLive_rtmp_url();

            mBundle = intent.getBundleExtra(DATA);
        }

        // Created outside the intent check, because initViews always draws the like color from it.
        random = new Random();
    }

    /**
     * @describe 初始化视频播放
     */
    private void initPlayContext() {
        playContext = new PlayContext(this);
        // The proxy is on only when no stream address was supplied.
        playContext.setUsePlayerProxy(TextUtils.isEmpty(path));
    }

    private void initNormalVideoView() {
        // Builds a ReSurfaceView only when no view exists yet or the current one is the panoramic
        // kind. Repeated prepare events therefore do not stack views.
        if (videoView == null || !(videoView instanceof ReSurfaceView)) {
            ReSurfaceView videoView = new ReSurfaceView(this);
            videoView.setVideoContainer(null);
            this.videoView = videoView;

            // addVideoView registers surfaceCallback, so the surface events that attach the player
            // start from here.
            addVideoView();
        }
    }

    /**
     * Places videoView in the videoContainer, centered. The container is sized to the screen, and
     * the view either fills it or is scaled to the video's aspect ratio.
     */
    private void addVideoView() {
        videoView.getHolder().addCallback(surfaceCallback);
        int width = GetDeviceInfo.getScreenWidth(this);
        int height = GetDeviceInfo.getScreenHeight(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Fits the video inside the screen while keeping its ratio, and the smaller scale wins.
        // Example: a 1080x1920 screen with 640x360 video gives 1.6875 and 5.33, so the view
        // becomes 1080x607. When a dimension is zero, the view simply fills the container.
        if (player.getVideoWidth() != 0 && player.getVideoHeight() != 0) {
            double ratio = Math.min((double) width / player.getVideoWidth(),
                    (double) height / player.getVideoHeight());
            params = new RelativeLayout.LayoutParams((int) (ratio * player.getVideoWidth()), (int) (ratio * player.getVideoHeight()));
        }

        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout videoContainer = (RelativeLayout) this
                .findViewById(R.id.videoContainer);
        // The container is forced to the full screen size before the view is added.
        videoContainer.getLayoutParams().width = width;
        videoContainer.getLayoutParams().height = height;
        videoContainer.addView(videoView, params);
    }

    /**
     * Builds the panoramic view once and routes its surface and touch events to the player and to
     * the view itself.
     */
    private void initPanoVideoView() {
        if (videoView == null || !(videoView instanceof PanoVideoView)) {
            final PanoVideoView panoVideoView = new PanoVideoControllerView(this);
            // The panoramic view supplies its own surface through this listener, not through
            // surfaceCallback.
            panoVideoView.registerSurfacelistener(new ISurfaceListener() {
                @Override
                public void setSurface(Surface surface) {
                    player.setDisplay(surface);
                }
            });

            // Touches go to the panoramic view's own handler, and its result decides whether the
            // touch is consumed.
            panoVideoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return panoVideoView.onPanoTouch(v, event);
                }
            });

            panoVideoView.setTapUpListener(new OnPanoViewTapUpListener() {
                @Override
                public void onSingleTapUp(MotionEvent e) {
                }
            });


            // init runs before addVideoView puts the view into the container.
            panoVideoView.init();

            videoView = panoVideoView;

            addVideoView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acts only on a live player; while player is null after a surface loss, resume does
        // nothing.
        if (player != null) {
            player.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playContext != null) {
            playContext.destory();
        }
        // Pending clock and removal messages are dropped so none of them runs against views that
        // ButterKnife.unbind is about to clear.
        mHandler.removeMessages(TIME_SHOW);
        mHandler.removeMessages(REMOVE_SHOW_GIFT);
        mHandler.removeMessages(REMOVE_CHAT_MSG);
        if (mDanmakuView != null) {
            mDanmakuView.release();
        }
        ButterKnife.unbind(this);
        // Sends the type 2 payload, the counterpart of the join in onCreate, then stops this
        // activity from receiving socket input.
        WebSocketUitls.getWSC().sendTextMessage("{\"type\":\"2\"}");
        WebSocketUitls.openInputListen(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the flat view is laid out again after a configuration change; the panoramic view is
        // left as it is.
        if (videoView != null && videoView instanceof ReSurfaceView) {
            ((ReSurfaceView) videoView).setVideoLayout(
                    -1, 0);
        }
    }

    /**
     * Stops, resets and releases in that order, then clears the field so nothing uses the released
     * player.
     */
    private void stopAndRelease() {
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
    }

    /**
     * @param surface 用于显示画面的Surface
     */
    private void createOnePlayer(Surface surface) {
        // This activity is passed as the state listener, so every player state comes back through
        // videoState.
        player = PlayerFactory.createOnePlayer(playContext, mBundle, this,
                surface);

        // Once an address is present, the proxy chosen in initPlayContext is turned off again.
        if (!TextUtils.isEmpty(path)) {
            playContext.setUsePlayerProxy(false);
        }

        player.setDataSource(path);
        // The prepare is asynchronous; PLAYER_EVENT_PREPARED later starts playback in
        // handlePlayerEvent.
        player.prepareAsync();
    }

    @Override
    public void videoState(int state, Bundle bundle) {
        // Every state passes through all four handlers in turn. Each handler ignores the codes it
        // does not list, so one code can act in several of them.
        handleADEvent(state, bundle);
        handleVideoInfoEvent(state, bundle);
        handlePlayerEvent(state, bundle);
        handleLiveEvent(state, bundle);

    }

    /**
     * 处理点播事件
     */
    private void handleVideoInfoEvent(int state, Bundle bundle) {
        switch (state) {
            case ISplayer.PLAYER_EVENT_ERROR:
                int errorCode = bundle.getInt("errorCode");
                String errorMsg = bundle.getString("errorMsg");
                break;
            case 4000:
                // Walks the play context's definition map entry by entry; a null context or map is
                // skipped.
                if (playContext != null) {
                    Map<Integer, String> definationsMap = playContext
                            .getDefinationsMap();
                    if (definationsMap != null
                            && definationsMap.entrySet() != null) {
                        Iterator<Map.Entry<Integer, String>> iterator = definationsMap
                                .entrySet().iterator();
                        while (iterator != null && iterator.hasNext()) {
                            Map.Entry<Integer, String> next = iterator.next();
                            Integer key = next.getKey();
                            String value = next.getValue();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理播放事件
     */
    private void handlePlayerEvent(int state, Bundle bundle) {
        switch (state) {
            case ISplayer.PLAYER_EVENT_ERROR: // 播放出错
                int errorCode = bundle.getInt("errorCode");
                String errorMsg = bundle.getString("errorMsg");
                break;
            case ISplayer.PLAYER_EVENT_VIDEO_SIZE: // 视频尺寸变化
                if (videoView != null && player != null) {
                    // Only the flat view is given the new video size; the panoramic view gets no
                    // size update here.
                    if (videoView instanceof ReSurfaceView)
                        ((ReSurfaceView) videoView).onVideoSizeChange(
                                player.getVideoWidth(), player.getVideoHeight());

                    int width = bundle.getInt("width");
                    int height = bundle.getInt("height");
                }
                break;
            case ISplayer.PLAYER_EVENT_PREPARED: // 开始播放
                if (player != null) {
                    // Starts playback as soon as preparation ends and hides the loading image.
                    player.start();
                    loadingIv.setVisibility(View.GONE);
                }
                break;
            case ISplayer.PLAYER_EVENT_PREPARE_VIDEO_VIEW: // 准备视频显示视图
                Log.d("PAL", "视频状态：ISplayer.PLAYER_EVENT_PREPARE_VIDEO_VIEW");
                boolean isPano = false;
                if (bundle != null) {
                    isPano = bundle.getBoolean("pano", false);
                }

                // Uses the panoramic view when either the event bundle sets pano or the intent
                // bundle sets local_pano; otherwise it uses the flat view.
                if (isPano || mBundle.getBoolean("local_pano")) {
                    initPanoVideoView();
                } else {
                    initNormalVideoView();
                }
                // The chosen view is handed to the play context after it has been created and
                // added.
                playContext.setVideoContentView(videoView);
                break;
            default:
                break;
        }
    }

    /**
     * 处理直播事件
     */
    private void handleLiveEvent(int state, Bundle bundle) {
        switch (state) {
            case 4001: // 获取活动信息成功
                ActionInfo actionInfo = playContext.getActionInfo();
                // Takes the first playable live entry; when there is none, the live id stays
                // unset.
                LiveInfo liveInfo = actionInfo.getFirstCanPlayLiveInfo();

                if (liveInfo != null) {
                    playContext.setLiveId(liveInfo.getLiveId());

                }
                break;

            case 4209:
                String liveId = bundle.getString("liveId");
                break;
            default:
                break;
        }
    }

    /**
     * 处理广告事件
     */
    private void handleADEvent(int state, Bundle bundle) {
        switch (state) {
            case 4213:
                int what = bundle.getInt(String.valueOf(4213));

                break;
            default:
                break;
        }
    }


    //---------------- 聊天室逻辑


    /**
     * @param result 接口返回的数据
     * @describe 获取WebSocket的数据,并且解析
     */
    @Override
    public void onInputStream(String result) {
        try {
            // JSON解析 根据不同的内容做不同的操作
            if (result.indexOf("errmsg") > -1){
                return;
            }
            JSONObject dataJson = new JSONObject(result);
            // The type field picks the action; types not listed fall to default and are ignored.
            switch (JsonFilter.getInt(dataJson, "type")) {
                case 100: //点赞
                    // Echoed likes are matched against own pending taps. With two taps pending,
                    // the next two type 100 payloads play the own animation and the third plays
                    // another viewer's.
                    if (myLoveCount > 0) {
                        myLoveCount--;
                        loveoutFl.addMyLove();
                    } else {
                        loveoutFl.addOtherLove();
                    }

                    break;
                case 101: // 弹幕
                    userComment(JsonFilter.getWxUserByJSON(dataJson));
                    break;
                case 102: // 弹幕动画
                    final WxUser wxUser = JsonFilter.getWxUserByJSON(dataJson);
                    // The danmaku is added only after the head image has loaded. On a load error,
                    // nothing is shown.
                    VolleySingleton.getVolleySingleton(context).getImageLoaderSynByNet(wxUser.getHeadimgurl(), new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                            addDanmaKuShowTextAndImage(wxUser);
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }
                    });
                    break;
                case 103: //礼物动画
                    showGift(JsonFilter.getWxUserByJSON(dataJson));
                    break;

                case 130: // 用户进入房间
                    userEntryRoom(JsonFilter.getWxUserByJSON(dataJson));
                    break;
                case 131: // 用户退出房间

                    userOutRoom(JsonFilter.getWxUserByJSON(dataJson));
                    break;
                default:
                    break;
            }


        } catch (Exception e) {
            // A failure in parsing or handling is only logged together with the raw payload, so
            // later payloads are still handled.
            e.printStackTrace();
            L.e("onTextMessage异常:" + result);
        }
    }


    /**
     * @describe 初始化播放界面
     */
    private void initViews() {
        initTopUsers();
        initChatRoom();
        initEditText();
        // nextInt(6) gives a color index from 0 to 5.
        loveoutFl.setUserColor(random.nextInt(6)); // 点赞动画颜色随机

        initDanmakuView();

        initGiftView();
        initGiftUserShow();

        // Posts TIME_SHOW at once, so the clock shows immediately and then repeats every second.
        mHandler.sendEmptyMessage(TIME_SHOW);

    }


    /**
     * @describe 初始化 头部用户列表 和 关注面板
     */
    private void initTopUsers() {

        liveNickname.setText(livePlayInfo.getNickname());
        VolleySingleton.getVolleySingleton(this)
                .getImageLoaderByNet(livePlayInfo.getHead_url(), userIconImage, R.mipmap.default_avator, R.mipmap.default_avator);

        topUserLayoutManager = new LinearLayoutManager(this);
        topUserLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerUsers.setLayoutManager(topUserLayoutManager);
        // The adapter shares topUserList, so later changes to that list need matching notify
        // calls.
        topAdapter = new RealPlayTopAdapter(null, null, null, this, topUserList, mWxUser);
        recyclerUsers.setAdapter(topAdapter);


        userIconImage.setOnClickListener(new View.OnClickListener() { //头像点击->个人信息
            @Override
            public void onClick(View view) {
                // Opens the anchor's info only if Tools.isClick allows the click. The anchor uid
                // is stored as a string and parsed here.
                if (Tools.isClick()) {
                    topAdapter.showUserInfoDialog(Integer.valueOf(livePlayInfo.getUid()));
                }
            }
        });

        // Loads the room's current viewers. The room id is put into the param JSON without
        // escaping.
        VolleySingleton.getVolleySingleton(context)
                .addJsonObjectRequest(Request.Method.GET, "http://www.live-host.example:80/bigman/index.php/Service?method=Room/userList&param={\"room_id\":\"ROOMID\"}".replace("ROOMID", livePlayInfo.getRoom_id()), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (JsonFilter.getIsSuccess(context, jsonObject)) {
                            L.e(JsonFilter.getString(jsonObject, "data"));
                            List<WxUser> userList = new ArrayList<>();
                            userList.addAll(JSON.parseArray(JsonFilter.getString(jsonObject, "data"), WxUser.class));
                            Iterator<WxUser> userIterator = userList.iterator();
                            // Removes the signed-in user by numeric uid and the anchor by the
                            // uid's string form, so neither appears in the viewer strip.
                            while (userIterator.hasNext()) { // 去掉自己和主播
                                WxUser wxUser = userIterator.next();
                                if (mWxUser.getUid() == wxUser.getUid() || livePlayInfo.getUid().equals(String.valueOf(wxUser.getUid()))) {
                                    userIterator.remove();
                                }
                            }
                            if (userList.size() > 0) {//添加用户
                                topUserList.addAll(userList);
                                topAdapter.notifyDataSetChanged();
                                // Scrolls to the last entry once the batch has been added.
                                topUserLayoutManager.smoothScrollToPosition(recyclerUsers, null, topUserList.size() - 1);
                            }
                            // The online count is the strip's size: the loaded users minus the two
                            // removed.
                            onlineCountTv.setText(String.valueOf(topUserList.size()));

                        }
                    }
                });

        // Hidden until the check below reports that the user does not follow the anchor yet.
        careBtn.setVisibility(View.GONE);
        VolleySingleton.getVolleySingleton(context)
                .addJsonObjectRequest(Request.Method.GET,
                        "http://www.live-host.example:80/bigman/index.php/Service?method=User/isFan&param={\"care_uid\":\"FOLLOWUID\",\"fans_uid\":\"FANSUID\"}".replace("FOLLOWUID", livePlayInfo.getUid()).replace("FANSUID", String.valueOf(mWxUser.getUid())), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The response is parsed in the callback, and the view work is then posted
                        // to the UI thread.
                        final WxUserInfo wxUser = JSON.parseObject(JsonFilter.getString(jsonObject, "data"), WxUserInfo.class);
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null result or uid 0 counts as failure. Status 0 means not
                                // following, so the follow button is shown.
                                if (wxUser != null && wxUser.getUid() != 0) {
                                    if (wxUser.getStatus() == 0) {
                                        careBtn.setVisibility(View.VISIBLE);
                                        careBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                VolleySingleton.getVolleySingleton(context)
                                                        .addJsonObjectRequest(Request.Method.GET,
                                                                "http://www.live-host.example:80/bigman/index.php/Service?method=User/becomeFan&param={\"care_uid\":\"FOLLOWUID\",\"fans_uid\":\"FANSUID\"}".replace("FOLLOWUID", livePlayInfo.getUid()).replace("FANSUID", String.valueOf(mWxUser.getUid())),
                                                                null, new Response.Listener<JSONObject>() {
                                                            @Override
                                                            public void onResponse(JSONObject jsonObject) {
                                                                // The button is hidden only when the server reports
                                                                // success; otherwise the user is asked to retry.
                                                                if (JsonFilter.getIsSuccess(context, jsonObject)) // 关注成功
                                                                {
                                                                    careBtn.setVisibility(View.GONE);
                                                                } else {
                                                                    T.showShort(context, "关注失败，请重试.");
                                                                }
                                                            }
                                                        });

                                            }
                                        });
                                    }
                                } else {
                                    T.showShort(context, "获取用户关注信息失败");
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
        // The adapter shares userMsgList, which userComment and the handler change.
        chatRoomAdapter = new RealPlayChatRoomAdapter(this, userMsgList);
        recyclerMessageRoom.setAdapter(chatRoomAdapter);
        msgRoomLayoutManager.smoothScrollToPosition(recyclerMessageRoom, null, 0);
    }

    /**
     * @describe 初始化聊天输入框
     */
    private void initEditText() {
        imm = (InputMethodManager) messageEt.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        messageEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The label switches to the send text on the first non-empty change only.
                // buttonIsPut keeps it from being set again until the next send.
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

    /**
     * @describe websocket--->用户评论显示在弹幕列表
     */
    private synchronized void userComment(WxUser wxUser) {
        L.e("用户评论:" + wxUser.getMessage());
        // Caps the list at ten. When ten entries exist, the oldest is removed before the new one
        // is added, so an eleventh message leaves messages 2 to 11.
        if (userMsgList.size() > 9) { // 保留10条消息 ，多的删除
            L.e("userComment超出:" + userMsgList.size());
            userMsgList.remove(0);
            chatRoomAdapter.notifyItemRemoved(0);
        }
        userMsgList.add(wxUser);
        // Notifies for the inserted last position and scrolls to it.
        chatRoomAdapter.notifyItemInserted(userMsgList.size() - 1);
        msgRoomLayoutManager.smoothScrollToPosition(recyclerMessageRoom, null, userMsgList.size() - 1);
    }


    /**
     * @param what    handler的整型值
     * @param wxUser 消息数据
     * @describe 只在handler添加带延迟的消息
     */
    private void sendHandler(int what, WxUser wxUser) {
        // A new Message carries the user object. handleMessage removes that same object from its
        // list after 5900 ms, if it is still there.
        Message msg = new Message();
        msg.what = what;
        msg.obj = wxUser;
        mHandler.sendMessageDelayed(msg, 5900);
    }


    /**
     * @describe 用户进入房间
     */
    private void userEntryRoom(WxUser wxUser) {
        // The anchor's own entry is handled in the else branch. Any other uid already in the strip
        // is ignored.
        if (!livePlayInfo.getUid().equals(String.valueOf(wxUser.getUid()))) {
            for (WxUser user : topUserList) { //判断是否有重复的用户
                if (user.getUid() == wxUser.getUid()) {
                    return;
                }
            }
            // Trims the oldest entries down to 20 before adding. The strip therefore holds at most
            // 21 after any entry, even if the first load added more.
            while (topUserList.size() > 20) {
                topUserList.remove(0);
                topAdapter.notifyItemRemoved(0);
            }
            topUserList.add(wxUser);
            topAdapter.notifyItemInserted(topUserList.size() - 1);
            topUserLayoutManager.smoothScrollToPosition(recyclerUsers, null, topUserList.size() - 1);
            onlineCountTv.setText(String.valueOf(topUserList.size()));
        } else { //主播回来了
            // Acts only while the anchor-left dialog is showing; otherwise the anchor's return is
            // ignored.
            if (dialog == null || !dialog.isShowing()) {
                return;
            }
            dialog.dismiss();
            // Asks whether to keep watching. Cancel closes the activity, and confirm only closes
            // the dialog.
            new AlertDialogWrapper.Builder(context)
                    .setTitle("主播回来了!")
                    .setMessage("是否继续观看？")
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * @describe 用户退出房间
     */
    private void userOutRoom(WxUser wxUser) {
        if (livePlayInfo.getUid().equals(String.valueOf(wxUser.getUid()))) { //主播离开
            // Stored in dialog so userEntryRoom can replace it if the anchor returns while it is
            // open.
            dialog = new AlertDialogWrapper.Builder(context)
                    .setTitle("主播已离开")
                    .setMessage("是否确认返回？")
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
        } else {
                // Removes the first user with a matching uid and breaks at once, so the loop never
                // continues over the changed list.
                for (WxUser user : topUserList) {
                    if (user.getUid() == wxUser.getUid()) {
                        topUserList.remove(user);
                        topAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                onlineCountTv.setText(String.valueOf(topUserList.size()));
        }

    }

    /**
     * @describe 显示输入键盘
     */
    private void showInputEditText() {
        // Swaps the button row for the input row, focuses the field and opens the keyboard, then
        // marks the input as shown.
        allFootBtRl.setVisibility(View.INVISIBLE);
        inputMessageRl.setVisibility(View.VISIBLE);
        messageEt.requestFocus();
        imm.showSoftInput(messageEt, 0);
        isHideInputEdit = false;
    }

    /**
     * @describe 隐藏输入键盘
     */
    private void hideInputEditText() {
        //隐藏输入法
        if (!isHideInputEdit) {
            // Reverses showInputEditText; the flag keeps repeated calls from acting twice.
            imm.hideSoftInputFromWindow(messageEt.getWindowToken(), 0);
            allFootBtRl.setVisibility(View.VISIBLE);
            inputMessageRl.setVisibility(View.INVISIBLE);
            isHideInputEdit = true;
        }
    }

    /**
     * @param view 点击事件的view对象
     * @describe 按钮点击触发事件
     */
    public void realPlayClick(View view) {
        // One click handler shared by many views in the layout and chosen by id; ids not listed do
        // nothing.
        switch (view.getId()) {
            case R.id.realplay_close_iv: // 关闭
                finish();
                break;
            case R.id.realplay_message_iv: // 消息输入按钮
                showInputEditText();
                break;
            case R.id.realplay_gift_iv: // 礼物
                showGiftView();
                break;
            case R.id.realplay_share_iv: //分享
                showPopupWindow(view);
                break;
            case R.id.realplay_message_put_bt: //发送消息
                // After a send the label reads 返回, so pressing again without new text closes the
                // input instead of sending.
                if (messagePutBt.getText().equals("返回")) {
                    hideInputEditText();
                    break;
                }
                // Only the text is sent out; this WxUser just carries it to the template.
                WxUser wxUser = new WxUser(mWxUser.getNickname(), messageEt.getText().toString());
                messageEt.setText("");
                messagePutBt.setText("返回");
                buttonIsPut = false;
                // Barrage mode uses template 2, plain message mode uses template 1. MSG is
                // replaced with the escaped text so quotes in it keep the JSON valid.
                if (isBarrage) {
                    WebSocketUitls.getWSC().sendTextMessage(NO.WEBSOCKET_PLAY_SEND[2].replace("MSG", escapeJsonString(wxUser.getMessage())));
                } else {
                    WebSocketUitls.getWSC().sendTextMessage(NO.WEBSOCKET_PLAY_SEND[1].replace("MSG", escapeJsonString(wxUser.getMessage())));
                }
                break;
            case R.id.realplay_message_barrage_iv: // 弹幕模式切换
                // The icon is set for the mode being entered, and then the flag flips.
                if (isBarrage) { // isBarrage -> 是否为true->是弹幕模式？ 切换为消息模式：切换为弹幕模式
                    msgBarrageIv.setImageResource(R.mipmap.play_barrage_btn);
                } else {
                    msgBarrageIv.setImageResource(R.mipmap.play_barrage_btn_check);
                }
                isBarrage = !isBarrage; // 标志更换
                break;
            // These ids, like the three below, close the user panel, the input row and the gift
            // panel.
            case R.id.realplay_msgroom_fl:
                hideUserInfoDialog();
                hideInputEditText();
                hideGiftView();
                break;
            case R.id.realplay_love_btn:
                addPreButtonLove(); //点赞
                break;
            case R.id.realplay_loveout_lfl: //直播点赞部分
                hideUserInfoDialog();
                hideInputEditText();
                hideGiftView();
                break;
            case R.id.realplay_content_rl:
                hideUserInfoDialog();
                hideInputEditText();
                hideGiftView();
                break;
            case R.id.recycler_message_room: //点击消息隐藏软键盘
                hideUserInfoDialog();
                hideInputEditText();
                hideGiftView();
                break;
            case R.id.realplay_gift_put_bt: // 发送礼物

                // A gift must first be picked through giftChoiceItem. The payload sent fills
                // GIFTID with "1".
                if (sendGift != null) {
                    WebSocketUitls.getWSC().sendTextMessage(NO.WEBSOCKET_PLAY_SEND[3].replace("GIFTID", "1"));
                } else {
                    T.showShort(this, "请先选择礼物^.^");
                }
                break;
            case R.id.fmine_close_iv:// 隐藏用户信息栏
                hideUserInfoDialog();
                break;

        }

    }

    /**
     * @param value 要写入JSON字符串的文本
     * @return 转义后的文本(不含两端引号)
     */
    private static String escapeJsonString(String value) {
        // JSONObject.quote escapes the text and wraps it in double quotes, and the substring drops
        // those two quotes. For a"b it yields a\"b, ready to sit inside a quoted JSON field.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * @describe 当我指点击本播放界面时计数++
     */
    private void addPreButtonLove() {
        // Counted before sending, so the echo arriving in onInputStream is shown as an own like.
        myLoveCount++;
        WebSocketUitls.getWSC().sendTextMessage(NO.WEBSOCKET_PLAY_SEND[0]);
    }

    /**
     * @param wxUser 礼物的用户数据
     * @describe 显示礼物动画
     */
    private void showGift(WxUser wxUser) {
        // Keeps at most two banners: with two shown, the oldest is dropped before the new one is
        // added. Each new banner schedules its own removal 5.9 s later.
        if (userGiftList.size() > 1) { // 只保留2个 ，多的删除
            userGiftList.remove(0);
            giftShowAdapter.notifyItemRemoved(0);
        }
        userGiftList.add(wxUser);
        giftShowAdapter.notifyItemInserted(userGiftList.size() - 1);
        giftUserLayoutManager.smoothScrollToPosition(recyclerGiftShow, null, userGiftList.size() - 1);
        sendHandler(REMOVE_SHOW_GIFT, wxUser);
    }

    //----------------------------------------------
    // 弹幕来了
    public List<WxUser> danmakuUser = new ArrayList<>();

    /**
     * @describe 初始化弹幕视图
     */
    private void initDanmakuView() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // Right-to-left scrolling danmaku are limited to five lines.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5);
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_BOTTOM, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_LR, true);
        overlappingEnablePair.put(0, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_SPECIAL, true);

        mContext = DanmakuContext.create();
        // Stroke style with width 3, no merging of duplicates, and scroll speed and text scale
        // each at 1.2. The cache stuffer is given danmakuUser so it can draw content for each
        // user.
        mContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setCacheStuffer(new BackgroundCacheStuffer(this, danmakuUser), null)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        if (mDanmakuView != null) {
            // Starts from an empty parser; every danmaku is later added by
            // addDanmaKuShowTextAndImage.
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
                    // Drawing starts only once the view reports that it is prepared.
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
            // Prepares the view with the empty parser and the context configured above.
            mDanmakuView.prepare(mParser, mContext);
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * @param stream 弹幕.xml的文件输入流
     * @return 弹幕解析器
     * @describe 混杂模式解析弹幕
     */
    private BaseDanmakuParser createParser(InputStream stream) {

        // Without a stream, the parser returned yields an empty Danmakus.
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        // A load failure is only logged, and the parser is still built from whatever data source
        // the loader holds.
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
     * @param wxUser 弹幕用户数据
     * @return 返回图文混排的字体
     * @describe 创建图文混排文本
     */
    private SpannableStringBuilder createSpannable(WxUser wxUser) {
        // Twelve spaces lead both lines, so the nickname and the message start at the same offset.
        String spacing = "            ";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spacing);
        spannableStringBuilder.append(wxUser.getNickname());
        // The first span covers the spaces and nickname in the light color. The second starts
        // right after the nickname and turns the newline, spacing and message white. For nickname
        // Ann, the first span is 0 to 15 and the second begins at 15.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.online_text_color_light)),
                0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.append("\n" + spacing + wxUser.getMessage());
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE),
                spacing.length() + wxUser.getNickname().length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * @param wxUser 弹幕数据对象
     * @describe 给弹幕添加 一个动态的 评论数据
     */
    private void addDanmaKuShowTextAndImage(WxUser wxUser) {
        danmakuUser.add(wxUser);
        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        SpannableStringBuilder sSpan = createSpannable(wxUser);
        danmaku.text = sSpan;
        danmaku.padding = 5;
        danmaku.priority = 1;  // 一定会显示, 一般用于本机发送的弹幕
        danmaku.isLive = false;
        // Scheduled 1200 ms after the view's current time, so it enters shortly after being added.
        danmaku.time = mDanmakuView.getCurrentTime() + 1200;
        // The size scales with display density: at density 3 it is 18 × 2.4 = 43.2.
        danmaku.textSize = 18 * (mParser.getDisplayer().getDensity() - 0.6f);
        // The index of the user just added to danmakuUser, which links this danmaku to its user in
        // the cache stuffer.
        danmaku.userId = danmakuUser.size() - 1;
        danmaku.textShadowColor = Color.TRANSPARENT;
        mDanmakuView.addDanmaku(danmaku);

    }


    //-------------------------------------
    private Gift sendGift; // 当前选择的礼物

    /**
     * @describe 初始化礼物画廊
     */
    private void initGiftView() {
        giftList = new ArrayList<>();
        // The loop runs once, so i is 0 and j is 1. The result is one gift with id "1", image
        // gift_1 and a +10 label; the j > 9 branch is never reached.
        for (int i = 0, j; i < 1; ++i) {
            j = i + 1;
            if(j  > 9){ // 更换图片
                j = 15 - i;
            }
            giftList.add(new Gift("http://www.live-host.example/test/public/gift/gift_" + j + ".png", String.valueOf(j), "+" + j * 10 + "经验值"));
        }
        // The pager adapter shares giftList.
        giftViewPager.setAdapter(new GiftPagerAdapter(getSupportFragmentManager(), giftList));
        giftViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("PAL", "onPageScrolled:" + position + "," + positionOffset + "," + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("PAL", "onPageSelected:" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("PAL", "onPageScrollStateChanged:" + state);
            }
        });

    }

    private View giftOldView;

    /**
     * @param gift  选择礼物
     * @param v 选择的item的view
     * @describe 某个礼物选择了
     */
    public void giftChoiceItem(Gift gift, View v) {
        // Stores the pick and resets the previous item's background to transparent. It then
        // remembers the new view so the next pick can reset it.
        sendGift = gift;
        if (giftOldView != null) {
            giftOldView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        giftOldView = v;
    }

    private boolean giftIsshow = false; // 礼物窗口是否显示
    private void showGiftView() { // 显示礼物窗口
        // Hides the message list, button row, info row and like button while the gift panel is
        // shown. hideGiftView restores them only while this flag is set.
        giftIsshow = true;
        recyclerMessageRoom.setVisibility(View.INVISIBLE);
        footButtonRl.setVisibility(View.INVISIBLE);
        giftAllRl.setVisibility(View.VISIBLE);
        footInfoRl.setVisibility(View.INVISIBLE);
        loveBtn.setVisibility(View.INVISIBLE);
    }

    private void hideGiftView() { // 隐藏礼物窗口
        if(giftIsshow) {
            recyclerMessageRoom.setVisibility(View.VISIBLE);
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
        // The adapter shares userGiftList, which showGift and the handler change.
        giftShowAdapter = new GiftItemShowAdapter(this, userGiftList);
        recyclerGiftShow.setAdapter(giftShowAdapter);
        msgRoomLayoutManager.smoothScrollToPosition(recyclerGiftShow, null, 0);
    }

    //分享弹窗

    /**
     * @param anchorView 被附着的view
     * @describe 弹出分享
     */
    private void showPopupWindow(View anchorView) {

        View contentView = LayoutInflater.from(this).inflate(
                R.layout.play_share_list, null);
        // 设置按钮的点击事件
        final PopupWindow popupWindow = new PopupWindow(contentView,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);


        // Both share rows send the same room page, title and logo; the first argument picks the
        // target, and each row then dismisses the popup.
        contentView.findViewById(R.id.play_share_wx_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 分享给微信好友
                WXApiUtils.getWXApiUtils(context).shareUrlToWx(0,
                        "http://www.live-host.example:80/bigman/index.php/Home/Index/sharePage/id/" + livePlayInfo.getRoom_id(),
                        "大牛直播", "直播首选大牛",
                        BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo));


                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.play_share_pyq_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 分享到朋友圈
                WXApiUtils.getWXApiUtils(context).shareUrlToWx(1,
                        "http://www.live-host.example:80/bigman/index.php/Home/Index/sharePage/id/" + livePlayInfo.getRoom_id(),
                        "大牛直播", "直播首选大牛",
                        BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo));


                popupWindow.dismiss();
            }
        });
        // 设置好参数之后再show
        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Log.e("sharePopup", "onTouch : ");

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // 如果不设置PopupWindow的背景，有些版本就会出现一个问题：无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置好参数之后再show
        contentView.measure(0, 0);
        int popupWidth = contentView.getMeasuredWidth();  //  获取测量后的宽度
        int popupHeight = contentView.getMeasuredHeight();  //获取测量后的高度
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Centers the popup horizontally over the anchor and puts its bottom edge at the anchor's
        // top. For an anchor at (900, 1700) that is 100 wide, a 300x200 popup shows at (800,
        // 1500).
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, (location[0] + anchorView.getWidth() / 2) - popupWidth / 2, location[1] - popupHeight);

    }

    private Random random;

    //用户信息动画
    private boolean userDialogIsShow = false; // 用户信息是否显示

    private void hideUserInfoDialog() { //隐藏用户信息
        // Restores the button row only when the panel was actually shown.
        if(userDialogIsShow) {
            userDialogIsShow = false;
            userinfoShowRl.setVisibility(View.INVISIBLE);
            footButtonRl.setVisibility(View.VISIBLE);
        }
    }

    private void showUserInfoDialog() { //显示用户信息
        // Closes the input row and the gift panel first, so only the user panel covers the bottom
        // area.
        hideInputEditText();
        hideGiftView();
        userDialogIsShow = true;
        userinfoShowRl.setVisibility(View.VISIBLE);
        footButtonRl.setVisibility(View.INVISIBLE);
    }

    /**
     * @param wxUser 要展示的用户数据
     * @param fansid 当前用户的id-> 关注时使用
     * @describe 显示用户信息栏
     */
    public void userInfoShow(final WxUserInfo wxUser, final int fansid) {

        VolleySingleton.getVolleySingleton(context)
                .getImageLoaderByNet(wxUser.getHeadimgurl(), dialogUhead, R.mipmap.default_avator, R.mipmap.default_avator);

        // The UID placeholder in the string resource is replaced with the user's uid.
        dialogUid.setText(getString(R.string.play_uid).replace("UID", String.valueOf(wxUser.getUid())));
        dialogUnickname.setText(wxUser.getNickname());

        int sex = R.mipmap.mine_sex_1; // 男
        // Sex "2" selects the second icon; any other value keeps the first.
        if (wxUser.getSex().equals("2")) {
            sex = R.mipmap.mine_sex_2;
        }
        dialogUnickname.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(sex), null);
        dialogUfollowCount.setText(String.valueOf(wxUser.getCare_num()));
        dialogUfansCount.setText(String.valueOf(wxUser.getFans_num()));

        // Status 0 means not yet followed, so the button sends a follow request with fansid as the
        // follower. On success it shows the followed label, removes its own listener and also
        // hides the top follow button.
        if (wxUser.getStatus() == 0) {
            dialogUfollowTv.setText(R.string.play_follow);
            dialogUfollowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { //关注
                    VolleySingleton.getVolleySingleton(context)
                            .addJsonObjectRequest(Request.Method.GET,
                                    "http://www.live-host.example:80/bigman/index.php/Service?method=User/becomeFan&param={\"care_uid\":\"FOLLOWUID\",\"fans_uid\":\"FANSUID\"}".replace("FOLLOWUID", String.valueOf(wxUser.getUid())).replace("FANSUID", String.valueOf(fansid)), null,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject jsonObject) {
                                            if (JsonFilter.getIsSuccess(context, jsonObject))
                                            // 关注成功
                                            {
                                                dialogUfollowTv.setText("已关注");
                                                dialogUfollowBtn.setOnClickListener(null);
                                                careBtn.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                }
            });
        } else {
            // Already followed: the label is set and the button is left without a listener.
            dialogUfollowTv.setText("已关注");
            dialogUfollowBtn.setOnClickListener(null);
        }

        // The panel is filled first, and only then shown.
        showUserInfoDialog();
    }
}
