/*
 * Shows a notice of an upcoming live session, parsed from an intent extra, and fills in the
 * publisher and notice views. It then fires server requests whose callbacks keep changing the same
 * buttons. The live-status reply decides one of two things: either the subscribe button becomes a
 * jump into a play activity, or a countdown starts. That countdown runs on the main-looper
 * handler, which lowers the shared distime by one second per message. The follow-status reply
 * decides whether the follow button stays active, and clicks send subscribe, unsubscribe or follow
 * requests. Callbacks return early on null views, because onDestroy unbinds them.
 */
package com.belmelia.elite.activity.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.elite.BaseActivity;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.MainActivity;
import com.belmelia.elite.activity.play.PlayLetvActivity;
import com.belmelia.elite.activity.play.SimpleRealPlayActivity;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.control.WXApiUtils;
import com.belmelia.elite.entity.LivePlayInfo;
import com.belmelia.elite.entity.NoticeInfo;
import com.belmelia.elite.entity.WxUser;
import com.belmelia.elite.entity.WxUserInfo;
import com.belmelia.elite.utils.manager.AppManager;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.L;
import com.belmelia.elite.utils.tools.T;
import com.belmelia.elite.utils.tools.Tools;
import com.belmelia.elite.utils.tools.UIUtils;
import com.belmelia.elite.utils.view.ProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 通知展示界面 活动
 *
 */
public class NoticeShowActivity extends BaseActivity {

    private static final String TAG = "NoticeShowActivity";

    /*标题*/
    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.title_right)
    TextView titleRight;
    /*发布者个人信息*/
    @Bind(R.id.notice_show_headimg)
    CircularImageView headimg;
    @Bind(R.id.notice_show_nickname)
    TextView nickname;
    @Bind(R.id.notice_show_bg)
    ImageView bgImg;
    @Bind(R.id.notice_show_fans_tv)
    TextView fansCount;
    @Bind(R.id.notice_show_care_tv)
    TextView careCount;
    @Bind(R.id.notice_show_care_bt)
    LinearLayout careBtn;
    @Bind(R.id.notice_show_care_bt_tv)
    TextView careBtnTv;
    /*通知信息*/
    @Bind(R.id.notice_show_title)
    TextView title;
    @Bind(R.id.notice_show_subscribe_tv)
    TextView subscribeTv;
    @Bind(R.id.notice_show_starttime)
    TextView starttime;
    @Bind(R.id.notice_show_share_btn)
    LinearLayout shareBtn;
    @Bind(R.id.notice_show_subscribe_btn)
    LinearLayout subscribeBtn;
    //时间显示
    @Bind(R.id.notice_time_task)
    TextView timeShowTv;
    //描述
    @Bind(R.id.notice_descript_tv)
    TextView descriptTv;


    /*加载框*/
    private ProgressDialog progressDialog;
    /**
     * Set in onCreate; exit closes the screen through this manager.
     */
    private AppManager appManager = null;
    private Context context = null;
    private Intent intent = null;

    //是否是从通知来的
    private boolean isComeInNotifi = false;
    //数据
    private WxUser mUser;
    /**
     * Parsed once in onCreate. subscribeNotice and cancelNotice rewrite its flag after a
     * successful reply, so the next subscribe click sends the opposite request.
     */
    private NoticeInfo noticeInfo;


    // 倒计时消息
    private static final int TIME_SHOW = 99;
    //handler相应
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread because the handler is built on the main looper, so it can set
        // timeShowTv directly.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_SHOW:
                    // Each message subtracts one second before the test, so the first message
                    // (sent without delay by initTime) already shows one second less. Example:
                    // distime 89500 becomes 88500, which displays as 0小时1分28秒.
                    distime = distime - 1000;
                    if (distime > 0) {
                        timeShowTv.setText("距离开播还有" + formatDuring(distime));
                        // The chain of delayed messages ends when distime is no longer positive,
                        // or when onDestroy removes pending TIME_SHOW messages.
                        mHandler.sendEmptyMessageDelayed(TIME_SHOW, 1000);
                    } else {
                        // Also reached on the very first message when the start time is already
                        // past or under a second away, because distime is then negative or at most
                        // 1000.
                        timeShowTv.setText("主播晚点了，请耐心等待!");
                    }
                    break;
                default:
                    Log.e(TAG, "Invalid message");
                    break;

            }
        }
    };
    /**
     * The notice's start time must match this pattern. Anything that fails to parse sends initTime
     * to its catch branch.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Milliseconds left until the start time. initTime writes it and the handler counts it down.
     */
    private long distime = 0;//时间差

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or the required view lookups would fail.
        setContentView(R.layout.notice_show);
        ButterKnife.bind(this);
        context = this;

        appManager = AppManager.getInstance();
        appManager.addActivity(this);
        UIUtils.steepToolBar(this);
        intent = getIntent();
        // A missing extra counts as true. Such an entry then needs a logged-in user and returns to
        // MainActivity on exit.
        isComeInNotifi = intent.getBooleanExtra("notice_is_activity", true);
        if (isComeInNotifi) {
            mUser = Global.getWxUser();
            if (mUser == null) {
                // The return skips parsing and init, since init reads the current user's uid.
                exit();
                return;
            }
        }
        noticeInfo = JSON.parseObject(intent.getStringExtra("notice_info_json_activity"), NoticeInfo.class);
        init();

    }

    /**
     * Fills the static views from noticeInfo and wires the share and subscribe buttons. It then
     * requests live status and, unless the notice is the user's own, follow status. Those two
     * replies change the buttons later, in whatever order they arrive.
     */
    private void init() {
        titleText.setText(R.string.notice_put_info_text);
        titleRight.setVisibility(View.GONE);
        VolleySingleton.getVolleySingleton(context).addBitmapRequest(noticeInfo.getTitle_img_url(), bgImg);
        VolleySingleton.getVolleySingleton(context).addBitmapRequest(noticeInfo.getHead_url(), headimg, 60, 60);
        nickname.setText(noticeInfo.getNickname());
        title.setText(noticeInfo.getTitle());
        starttime.setText(noticeInfo.getStart_time());
        fansCount.setText(noticeInfo.getFans_num());
        careCount.setText(noticeInfo.getCare_num());
        descriptTv.setText(noticeInfo.getRemark());

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog(noticeInfo.getHid());
            }
        });
        // The label keeps its layout default unless the notice reports flag 1, meaning already
        // subscribed.
        if (noticeInfo.getFlag() == 1) {
            subscribeTv.setText(R.string.notice_subscribe_cancel);
        }
        //订阅取消 点击事件
        subscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isClick()) {
                    // The notice's uid is a string, so the user's numeric uid is converted before
                    // comparing. A user cannot subscribe to their own notice.
                    if (noticeInfo.getUid().equals(String.valueOf(Global.getWxUser().getUid()))) {
                        T.showShort(context, "不能订阅自己的内容哦");
                    } else {
                        // flag 0 sends a subscribe request and any other value sends an
                        // unsubscribe request. The label and flag change only when the reply
                        // succeeds.
                        if (noticeInfo.getFlag() == 0) {
                            subscribeNotice();
                        } else {
                            cancelNotice();
                        }
                    }
                }
            }

        });

        /*添加直播接口数据*/
        String url = "http://www.liveservice.example:80/bigman/index.php/Service?method=Room/getInfoByUserid&param={\"uid\":\"UID\"}"
                .replace("UID", noticeInfo.getUid());
        // Fetches the publisher's live-room info. Its reply either turns the subscribe button into
        // an entry to the room or starts the countdown.
        VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(
                Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject jsonObject) {
                        // 界面已关闭，视图已解绑
                        if (subscribeTv == null) {
                            return;
                        }
                        LivePlayInfo livePlayInfo = JSON.parseObject(JsonFilter.getString(jsonObject, "data"),
                                LivePlayInfo.class);

                        if (livePlayInfo == null) {
                            T.showShort(context, "获取直播信息失败");
                        } else {
                            // The notice's uid is copied onto the live info, and goPlayRoom
                            // serializes it into the play intent.
                            livePlayInfo.setUid(noticeInfo.getUid());
                            Log.e("PAL", "GET_LIVE_USER_INFO:" + livePlayInfo.toString());
                            // A live session replaces the subscribe listener. From then on the
                            // button opens the play room and no longer toggles the subscription.
                            if (livePlayInfo.getFlag() == 1) {//正在直播
                                subscribeTv.setText(R.string.notice_goplayroom);
                                timeShowTv.setText("直播已经开始");
                                subscribeBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (Tools.isClick()) {
                                            goPlayRoom(livePlayInfo);
                                        }
                                    }
                                });
                            } else {
                                // This is the only place that starts the countdown, so an empty or
                                // failed reply leaves timeShowTv unchanged.
                                initTime();
                            }

                        }
                    }
                });
        // On the user's own notice the follow button is hidden and no follow-status request is
        // sent.
        if (noticeInfo.getUid().equals(String.valueOf(Global.getWxUser().getUid()))) {
            careBtn.setVisibility(View.GONE);
        } else {
            String url1 = "http://www.liveservice.example:80/bigman/index.php/Service?method=User/isFan&param={\"care_uid\":\"FOLLOWUID\",\"fans_uid\":\"FANSUID\"}".
                    replace("FOLLOWUID", noticeInfo.getUid()).
                    replace("FANSUID", String.valueOf(Global.getWxUser().getUid()));
            VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(
                    Request.Method.GET, url1, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {

                            // A null result or a uid of 0 is treated as a failed lookup.
                            final WxUserInfo wxUser = JSON.parseObject(JsonFilter.getString(jsonObject, "data"),
                                    WxUserInfo.class);
                            Log.e(TAG, "WxUserInfo:" + wxUser);
                            // View updates are posted to the UI thread, and the null check runs
                            // inside the posted block, just before the views are used.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 界面已关闭，视图已解绑
                                    if (careBtn == null) {
                                        return;
                                    }
                                    if (wxUser == null || wxUser.getUid() == 0) {
                                        T.showShort(context, "获取用户信息失败");
                                    } else {
                                        // Status 0 means the user does not follow the publisher
                                        // yet, so the button gets a listener that sends the follow
                                        // request. Any other status shows it as already followed
                                        // and disabled.
                                        if (wxUser.getStatus() == 0) {

                                            careBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String url = "http://www.liveservice.example:80/bigman/index.php/Service?method=User/becomeFan&param={\"care_uid\":\"FOLLOWUID\",\"fans_uid\":\"FANSUID\"}".
                                                            replace("FOLLOWUID", noticeInfo.getUid()).
                                                            replace("FANSUID", String.valueOf(Global.getWxUser().getUid()));
                                                    VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(
                                                            Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                                                                @Override
                                                                public void onResponse(JSONObject jsonObject) {
                                                                    if (careBtn == null) {
                                                                        return;
                                                                    }
                                                                    // On success the button turns grey, unclickable and
                                                                    // labelled as followed, which blocks repeat
                                                                    // requests. On failure it stays clickable so the
                                                                    // user can retry.
                                                                    if (JsonFilter.getIsSuccess(context, jsonObject)) {
                                                                        careBtnTv.setText("已关注");
                                                                        careBtn.setBackgroundColor(Color.GRAY);
                                                                        careBtn.setClickable(false);
                                                                    } else {
                                                                        T.showShort(context, "关注失败，请重试.");
                                                                    }

                                                                }
                                                            });
                                                }
                                            });
                                        } else {
                                            careBtnTv.setText("已关注");
                                            careBtn.setBackgroundColor(Color.GRAY);
                                            careBtn.setClickable(false);
                                        }
                                    }
                                }
                            });
                        }
                    });
        }
    }


    /**
     * 显示视频浮动加载框
     */
    private void showProgressDialog() {
        // Builds a new dialog on every call. hideProgressDialog dismisses only the most recent
        // one.
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show();
    }

    /**
     * 隐藏视频浮动加载框
     */
    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 开始播放
     *
     * @param playInfo 直播信息
     */
    private void goPlayRoom(LivePlayInfo playInfo) {
        //判断是否为乐视
        Intent intent = new Intent();
        // cloud_type 1 selects PlayLetvActivity and passes a "data" bundle holding the player mode
        // and the live RTMP URL. Any other value selects SimpleRealPlayActivity with no bundle.
        if (playInfo.getCloud_type() == 1) {//乐视
            intent.setClass(context, PlayLetvActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putInt("playMode", 4101);// 设置播放器模式

            mBundle.putString("path", playInfo.getLive_rtmp_url());// 设置路径
            intent.putExtra("data", mBundle);
        } else {
            intent.setClass(context, SimpleRealPlayActivity.class);
        }
        // Both play activities receive the whole live info as JSON under the same key.
        intent.putExtra("real_play_room_info", JSON.toJSONString(playInfo));
        context.startActivity(intent);
    }


    /**
     * 分享弹出框
     */
    private void showShareDialog(final String hid) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.util_share_dialog, null);
        final ShareViewHolder viewHolder = new ShareViewHolder(contentView);
        // show() returns the dialog, so each button's handler can dismiss it before sharing.
        final MaterialDialog mMaterialDialog = new MaterialDialog.Builder(context)
                .customView(contentView, false)
                .title("分享至")
                .show();

        // Each of the three buttons closes the dialog and calls mouldConfig with the notice's uid
        // and hid. Only the last argument differs: 0, 1 and 2 for the three buttons.
        viewHolder.tvShareWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isClick()) {
                    mMaterialDialog.dismiss();
                    WXApiUtils.getWXApiUtils(context).mouldConfig(noticeInfo.getUid(), noticeInfo.getHid(), 0);
                }
            }
        });
        viewHolder.tvShareWechatZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isClick()) {
                    mMaterialDialog.dismiss();
                    WXApiUtils.getWXApiUtils(context).mouldConfig(noticeInfo.getUid(), noticeInfo.getHid(), 1);
                }
            }
        });
        viewHolder.tvShareWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isClick()) {
                    mMaterialDialog.dismiss();
                    WXApiUtils.getWXApiUtils(context).mouldConfig(noticeInfo.getUid(), noticeInfo.getHid(), 2);
                }
            }
        });
    }

    /**
     * Holds the share dialog's three TextViews. Its constructor fills them from the inflated
     * content view through ShareViewHolder$$ViewBinder.
     */
    static class ShareViewHolder {
        @Bind(R.id.tvShareWechat)
        TextView tvShareWechat;
        @Bind(R.id.tvShareWechatZone)
        TextView tvShareWechatZone;
        @Bind(R.id.tvShareWeibo)
        TextView tvShareWeibo;

        ShareViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }


    /**
     * 初始化时间，也就是倒计时
     */
    private void initTime() {
        try {
            // If the text does not match the pattern, the catch branch runs and shows a plain
            // waiting message with no countdown.
            Date date = mFormatter.parse(noticeInfo.getStart_time());
            long endTime = date.getTime();
            // Example: a start of 10:00:00 with the current time at 09:58:30.500 gives 89500. A
            // start time already past gives a negative value.
            distime = endTime - System.currentTimeMillis();
            mHandler.sendEmptyMessage(TIME_SHOW);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, "开始时间格式错误:" + noticeInfo.getStart_time());
            timeShowTv.setText("请耐心等待直播开始");
        }

    }

    /**
     * 显示倒计时 时间
     *
     * @param mss 剩余毫秒数
     * @return 格式化后的剩余时间
     */
    private String formatDuring(long mss) {
        // Splits the milliseconds with integer division and remainders. Example: 90061000 gives 1
        // day, 1 hour, 1 minute and 1 second, shown as 1天1小时1分1秒.
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        String trueT = "";
        // The day part is left out under one day. Hours, minutes and seconds always appear, even
        // when they are zero.
        if (days > 0) {
            trueT = days + "天";
        }
        return trueT + hours + "小时" + minutes + "分" + seconds + "秒";
    }


    //订阅
    private void subscribeNotice() {
        // The hid and uid placeholders in the request template are replaced before sending. A
        // failed reply leaves the label and flag unchanged.
        String urlOrder = "http://www.liveservice.example:80/bigman/index.php/Service?method=Herald/subscribe&param={\"hid\":\"HID\",\"uid\":\"UID\"}".replace("HID", noticeInfo.getHid()).
                replace("UID", String.valueOf(Global.getWxUser().getUid()));
        VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(
                Request.Method.GET, urlOrder, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject jsonObject) {
                        if (subscribeTv == null) {
                            return;
                        }
                        // Setting flag to 1 after success makes the next click in init choose
                        // cancelNotice.
                        if (JsonFilter.getIsSuccess(context, jsonObject)) {
                            subscribeTv.setText(R.string.notice_subscribe_cancel);
                            noticeInfo.setFlag(1);
                        }

                    }
                });
    }

    //取消订阅
    private void cancelNotice() {
        // Mirrors subscribeNotice: on success the label is restored and flag goes back to 0.
        String cancelOrder = "http://www.liveservice.example:80/bigman/index.php/Service?method=Herald/unsubscribe&param={\"hid\":\"HID\",\"uid\":\"UID\"}".replace("HID", noticeInfo.getHid()).
                replace("UID", String.valueOf(Global.getWxUser().getUid()));
        VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(
                Request.Method.GET, cancelOrder, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject jsonObject) {
                        if (subscribeTv == null) {
                            return;
                        }
                        if (JsonFilter.getIsSuccess(context, jsonObject)) {
                            subscribeTv.setText(R.string.notice_subscribe);
                            noticeInfo.setFlag(0);
                        }
                    }
                });
    }


    /**
     * The back id closes the screen through exit. Every other id is ignored.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.back: // 返回
                exit();
                break;

            // 其他按钮
            default:
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind nulls every bound view, and the network callbacks check for that. Removing
        // TIME_SHOW stops the countdown from setting timeShowTv after it has been nulled.
        ButterKnife.unbind(this);
        mHandler.removeMessages(TIME_SHOW);
    }


    /**
     * 退出该activity
     */
    private void exit() {
        // Closes this screen through AppManager. A screen opened from a notification then opens
        // MainActivity, so the user lands on the home screen.
        appManager.finishActivity(this);
        if (isComeInNotifi) {//通知进的要返回首页
            startActivity(new Intent(context, MainActivity.class));
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides any progress dialog and exits, and returning true keeps the system's own back
        // handling from also running. Other keys return false without calling super.
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                hideProgressDialog();
                exit();
                result = true;
                break;
            default:
                break;
        }

        return result;
    }
}
