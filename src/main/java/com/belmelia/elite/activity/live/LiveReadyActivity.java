/*
 * Prepares a live broadcast. The screen shows a camera preview and collects a title, an optional
 * cover image and a share choice, and an upload speed test picks a streaming profile before
 * control passes to a streaming screen or falls back to local recording. onCreate starts the speed
 * test on a background task, the notice-list and title requests, the camera preview and a single
 * location fix together, so they run while the user types. The start button checks title,
 * location, speed result and cover upload state in turn, asks the server to create a room, then
 * launches at once or waits for a share to finish and launches from onResume. Network and
 * speed-test callbacks write shared fields such as malvChoice, networkOk, speedOk and
 * imgUploadState, and the button handlers read them.
 */
package com.belmelia.elite.activity.live;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.belmelia.elite.BaseActivity;
import com.belmelia.elite.R;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.NO;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.control.WXApiUtils;
import com.belmelia.elite.entity.NoticeInfo;
import com.belmelia.elite.entity.WxUser;
import com.belmelia.elite.utils.manager.AppManager;
import com.belmelia.elite.utils.oss.PutObjectSamples;
import com.belmelia.elite.utils.tools.GlideLoader;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.L;
import com.belmelia.elite.utils.tools.SPObject;
import com.belmelia.elite.utils.tools.T;
import com.belmelia.elite.utils.tools.Tools;
import com.belmelia.elite.utils.view.ProgressDialog;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import fr.bmartel.speedtest.ISpeedTestListener;
import fr.bmartel.speedtest.SpeedTestError;
import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * This activity is the listener for its own location client and the completion callback for the
 * cover-image upload. The location and OSS SDKs therefore call onLocationChanged, onSuccess and
 * onFailure on it.
 */
public class LiveReadyActivity extends BaseActivity implements AMapLocationListener,
        OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    /**
     * These view fields are filled by the generated binder in onCreate and set back to null by
     * ButterKnife.unbind in onDestroy.
     */
    @Bind(R.id.alive_ready_title)
    EditText titleEt;
    @Bind(R.id.alive_share_friend_iv)
    ImageView shareFriendIv;
    @Bind(R.id.alive_start_btn)
    Button startBtn;
    @Bind(R.id.alive_share_wechat_iv)
    ImageView shareWxIv;
    @Bind(R.id.realplay_ready_close_iv)
    ImageView closeIv;
    @Bind(R.id.realplay_ready_all_rl)
    RelativeLayout allRl;
    @Bind(R.id.surfaceview)
    SurfaceView mSurfaceView;
    @Bind(R.id.live_ready_location_tv)
    TextView locationTv;
    @Bind(R.id.live_ready_pic_tv)
    TextView pictureTv;
    @Bind(R.id.live_ready_record_tv)
    TextView recordTv;

    private InputMethodManager imm;
    private Context context = null;
    /**
     * This is the cloud_type value from the room response that selects RecorderActivity and the
     * push_url field. Any other value selects SWCodecCameraStreamingActivity and json_push_stream.
     */
    private final static int Letv_Type = 1;

    //分享 0:不分享 1:分享朋友圈 2:分享朋友
    private int shareType = 0;
    //网络速度测试用
    private int malvChoice = 2;
    //推流方式
    private int pushStreamType = 0;

    /**
     * Holds the last fix from onLocationChanged. If it is still null when start is pressed, the
     * handler copies Global.userAMapLoc into it before reading latitude and longitude.
     */
    private AMapLocation amapLocation;
    private AMapLocationClient locationClient = null;// 声明mlocationClient对象
    private AMapLocationClientOption locationOption = null;// 声明mLocationOption对象

    //直播所需信息
    private String roomid = "";
    /**
     * Push address from the room response, taken from push_url or json_push_stream depending on
     * pushStreamType and passed on as the stream_json_str extra.
     */
    private String pushStream = "";

    /**
     * Becomes true once the speed test ends, either when the upload reaches 100 percent or on the
     * first upload error. Until then the start button only shows a waiting dialog.
     */
    private boolean speedOk = false;
    private boolean startbtn = false;
    /**
     * Set when the image selector opens, so that the onResume on return from the selector clears
     * it and skips the share-return launch.
     */
    private boolean isPictureChoose = false;
    private Intent intent;

    private ProgressDialog progressDialog;

    private AppManager appManager;

    private WxUser mWxUser;

    //推流参数，第二列为与上传测速结果(Bps)比较的门限
    private int[][] malv = new int[][]{
            {12, (150 * 1024), 70, 0},
            {15, (264 * 1024), 50, 1},
            {15, (350 * 1024), 50, 2},
            {30, (512 * 1024), 36, 10},
            {30, (1000 * 1024), 36, 12}
    };
    /**
     * Holds rows of {title, hid} for the current user's notices, built in noticeDialog. The last
     * row belongs to the extra new-content option and holds nulls. The field stays null when the
     * user has no matching notice.
     */
    private String[][] notices;
    /**
     * Index chosen in the notice dialog, starting at 0. Its hid is sent in the check-in request
     * only when isNoticeLive is true.
     */
    private int noticeChoice = 0;
    /**
     * Becomes true only after the user confirms a real notice. It adds a check-in request before
     * the room is created.
     */
    private boolean isNoticeLive = false;


    private Camera camera = null;
    private SurfaceHolder surfaceholder;
    /**
     * While the upload runs this holds the truncated percent. Once the upload reaches 100 it holds
     * the measured rate in bytes per second, which is compared with column 1 of malv.
     */
    private int kbps;

    private Dialog dialog;
    /**
     * Becomes false on a speed-test error or when the rate falls in the lowest tier. startLiveAct
     * then asks whether to record locally before streaming.
     */
    private boolean networkOk = true;
    /**
     * Cover upload state: 0 means none or reset, 1 uploading, 2 done and -1 failed. The start
     * button stops on 1 and on -1.
     */
    private int imgUploadState = 0;
    /**
     * Public image address built in onSuccess from the uploaded object key and sent to the server
     * with the user's uid.
     */
    private String ossImgPath = "";
    private PutObjectSamples ossPutObj;
    private String uploadFilePath = "";

    /**
     * Views must be bound before any field is touched. The speed test, notice request and title
     * request all start here so their results can arrive while the user fills in the form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_ready);
        ButterKnife.bind(this);
        initAppManager();
        // Cleared so that a share flag left over from an earlier screen cannot make the first
        // onResume launch the stream at once.
        Global.isWXShare = false;
        context = this;
        imm = (InputMethodManager) titleEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A tap anywhere on the root layout hides the keyboard opened for the title field.
        allRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(titleEt.getWindowToken(), 0);
            }
        });
        // Runs the upload speed test off the main thread. Its listener writes speedOk, malvChoice
        // and networkOk, which the start button reads.
        new SpeedTestTask().execute();
        //预告对话框
        noticeDialog();
        //直播标题
        initTitle();
        //实例化相机
        initCamera();
        //分享设置
        shareFriendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two share icons work as one three-state toggle. Tapping the selected icon
                // returns shareType to 0, and tapping the other switches to it. Both images are
                // set on every tap, so at most one shows pressed.
                if (shareType == 1) {
                    shareType = 0;
                    shareWxIv.setImageResource(R.mipmap.live_ready_wx_btn_unpress);
                    shareFriendIv.setImageResource(R.mipmap.live_ready_friend_btn_unpress);
                } else {
                    shareType = 1;
                    shareWxIv.setImageResource(R.mipmap.live_ready_wx_btn_unpress);
                    shareFriendIv.setImageResource(R.mipmap.live_ready_friend_btn_press);
                }
            }
        });
        shareWxIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareType == 2) {
                    shareType = 0;
                    shareWxIv.setImageResource(R.mipmap.live_ready_wx_btn_unpress);
                    shareFriendIv.setImageResource(R.mipmap.live_ready_friend_btn_unpress);
                } else {
                    shareType = 2;
                    shareWxIv.setImageResource(R.mipmap.live_ready_wx_btn_press);
                    shareFriendIv.setImageResource(R.mipmap.live_ready_friend_btn_unpress);
                }
            }
        });
        pictureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isClick()) {
                    dismissDialog();
                    // Without storage permission a request is made with code 100 and the handler
                    // returns. onRequestPermissionsResult then opens the picker with the same
                    // configuration once the permission is granted.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        //申请WRITE_EXTERNAL_STORAGE权限
                        ActivityCompat.requestPermissions(LiveReadyActivity.this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                        return;
                    }
                    // Configures single selection with cropping. The chosen file path comes back
                    // in onActivityResult under the select_result key.
                    ImageConfig imageConfig
                            = new ImageConfig.Builder(
                            // GlideLoader 可用自己用的缓存库
                            new GlideLoader())
                            .singleSelect()
                            .crop(3, 4, 466, 640)
                            // 裁剪目品和单选的时候有效
                            .titleBgColor(getResources().getColor(R.color.white))
                            .titleSubmitTextColor(getResources().getColor(R.color.theme))
                            .titleTextColor(getResources().getColor(R.color.theme))
                            .steepToolBarColor(getResources().getColor(R.color.notification))
                            // 保存文件的路径.
                            .filePath("/joyp/pictures")
                            .build();
                    ImageSelector.open(LiveReadyActivity.this, imageConfig);
                    // Set after opening the selector so the onResume that follows does not treat a
                    // share flag as a finished share.
                    isPictureChoose = true;
                }
            }
        });
        recordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the current title in NO.LocalVideoTitle and closes the screen without
                // creating a room, the same exit startLiveAct takes when malvChoice is -1.
                NO.LocalVideoTitle = titleEt.getText().toString();
                finish();
            }
        });
        //开播事件
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order and each one ends the press: empty title, no
                // location from either source, speed test still running, cover upload failed or in
                // progress, local mode, and only then the room request.
                if (TextUtils.isEmpty(titleEt.getText().toString())) {
                    T.showShort(context, "请先输入标题");
                } else if (Global.userAMapLoc == null && amapLocation == null) {
                    T.showShort(context, "正在获取位置信息..");
                } else if (!speedOk) {
                    // Only shows a waiting dialog. The speed-test listener dismisses it on its
                    // next progress or error event, and the user has to press start again to
                    // continue.
                    startbtn = true;
                    showProgressDialog("网络测速中...");
                } else if (imgUploadState == -1 || imgUploadState == 1) {
                    dismissDialog();
                    // A failed upload is reported once and the state goes back to 0, so the next
                    // press goes ahead without a cover image.
                    if (imgUploadState == -1) {
                        T.showShort(context, "图片上传失败,请重试");
                        imgUploadState = 0;
                    } else if (imgUploadState == 1) {
                        showProgressDialog("图片上传中");
                    }
                } else if (malvChoice == -1) {
                    goLivePlay();
                } else {
                    showProgressDialog("");
                    // The check-in for the chosen notice is queued before the room request and
                    // passes no listener, so its result is not awaited.
                    if (isNoticeLive) {
                        VolleySingleton.getVolleySingleton(context).addToRequestQueueForStringAndGet(
                                "http://api.example:80/api/index.php/Service?method=Herald/heraldCheckin&param={\"hid\":HID,\"uid\":UID}"
                                        .replace("HID", notices[noticeChoice][1])
                                        .replace("UID", String.valueOf(Global.getWxUser().getUid())), null);
                    }
                    // Falls back to the shared location. The earlier location check guarantees
                    // that one of the two is non-null here.
                    if (amapLocation == null) {
                        amapLocation = Global.userAMapLoc;
                    }
                    // The UID, LAT, LNG and TITLE placeholders are replaced inside a JSON
                    // parameter. The title is first escaped for a JSON string and then
                    // URL-encoded, so a double quote in it becomes a backslash-escaped quote and
                    // cannot end the title value early.
                    VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET,
                            "http://api.example:80/api/index.php/Service?method=Room/startPlay&param={\"uid\":\"UID\",\"title\":\"TITLE\",\"lng\":\"LNG\",\"lat\":\"LAT\"}"
                                    .replace("UID", "" + Global.getWxUser().getUid())
                                    .replace("LAT", "" + amapLocation.getLatitude())
                                    .replace("LNG", "" + amapLocation.getLongitude())
                                    .replace("TITLE", Uri.encode(jsonStringContent(titleEt.getText().toString()))), null, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(final JSONObject jsonObject) {
                                    L.e("创建房间接口:" + jsonObject.toString());
                                    // The response is handled on the UI thread because it changes
                                    // dialogs and may start another activity.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //成功获取房间信息
                                            if (JsonFilter.getIsSuccess(context, jsonObject)) {
                                                roomid = JsonFilter.getString(jsonObject, "data", "room_id");
                                                // cloud_type decides which response field holds the
                                                // push address: push_url when it equals Letv_Type,
                                                // json_push_stream otherwise.
                                                pushStreamType = JsonFilter.getInt(jsonObject, "data", "cloud_type");
                                                //判断推流地址的形式 0json 默认 1非json
                                                if (pushStreamType == Letv_Type) {
                                                    //乐视
                                                    pushStream = JsonFilter.getString(jsonObject, "data", "push_url");
                                                } else {
                                                    //推流地址json，后续播放需要此参数
                                                    pushStream = JsonFilter.getString(jsonObject, "data", "json_push_stream");
                                                }
                                                //把直播参数赋值完毕后则跳转直播界面
                                                if (shareType == 1) {
                                                    //分享朋友圈
                                                    WXApiUtils.getWXApiUtils(context).mouldLiveConfig(1);
                                                } else if (shareType == 2) {
                                                    //分享朋友
                                                    WXApiUtils.getWXApiUtils(context).mouldLiveConfig(0);
                                                } else {
                                                    // With no share chosen the stream starts now. With a
                                                    // share chosen, the two branches above only call
                                                    // mouldLiveConfig, and the launch waits until
                                                    // onResume sees Global.isWXShare set.
                                                    goLivePlay();
                                                }
                                            } else {
                                                // A room request the server reports as failed only
                                                // closes the progress dialog, and the user may press
                                                // start again.
                                                hideProgressDialog();
                                            }
                                        }
                                    });
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    hideProgressDialog();
                                }
                            }
                    );
                }
            }
        });
        //返回
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //定位
        locationClient = new AMapLocationClient(getApplicationContext());
        // Requests a single high-accuracy fix, delivered to onLocationChanged, which fills
        // amapLocation and Global.userAMapLoc.
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置定位参数
        locationOption.setOnceLocation(true);


        // The options are applied before startLocation so that the single-fix mode holds for this
        // start.
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
        // Loads the stored user, whose uid onSuccess sends with the image address. An empty WxUser
        // is used when nothing is stored.
        initWxUser();
        titleEt.requestFocus();
        // Creates the upload helper that onActivityResult uses for the cover image.
        ossPutObj = new PutObjectSamples(getApplicationContext());
    }

    /**
     * Reads the user saved under the wxuser key and falls back to a new empty WxUser, so mWxUser
     * is never null afterwards.
     */
    private void initWxUser() {
        mWxUser = (WxUser) SPObject.readObject(this, "wxuser");
        if (mWxUser == null) {
            mWxUser = new WxUser();
        }
    }

    /**
     * 高德新接口定位
     */
    @Override
    public void onLocationChanged(AMapLocation loc) {
        // Null fixes are ignored and any earlier location is kept. The city of a valid fix is
        // shown in the location label.
        if (loc != null) {
            amapLocation = loc;
            Global.userAMapLoc = loc;
            locationTv.setText(amapLocation.getCity());
            Log.e("PAL", loc.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding clears the view fields and releasing the camera frees it. Setting context to
        // null makes late speed-test callbacks, which check context, do nothing.
        super.onDestroy();
        ButterKnife.unbind(this);
        releaseCamera();
        context = null;
        // Destroys the location client and drops both references.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 保存当前状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When returning from the image selector, only the picture flag is cleared. Otherwise a
        // set share flag starts the launch and is then cleared, so each share triggers at most one
        // launch.
        if (isPictureChoose) {
            isPictureChoose = false;
        } else if (Global.isWXShare) {
            goLivePlay();
            Global.isWXShare = false;
        }
    }

    /**
     * Starting point for launching. If audio permission is missing it is requested with code 11,
     * and onRequestPermissionsResult calls startLiveAct. Otherwise startLiveAct is called
     * directly.
     */
    private void goLivePlay() {
        //如果支持6.0可以动态申请权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            //申请RECORD_AUDIO权限
            ActivityCompat.requestPermissions(LiveReadyActivity.this, new String[]{
                    Manifest.permission.RECORD_AUDIO}, 11);
        } else {
            startLiveAct();
        }
    }

    /**
     * Releases the camera preview first so the next screen can open the camera. With a poor
     * network the user is asked: cancel forces profile row 1 and presses start again, while
     * confirm switches to local mode and re-enters this method. With a good network it either
     * closes into local mode or launches the streaming screen.
     */
    private void startLiveAct() {
        releaseCamera();
        hideProgressDialog();
        if (!networkOk) {
            dismissDialog();
            dialog = new AlertDialogWrapper.Builder(context).setTitle("本地录制").setCancelable(false)
                    .setMessage("当前网络状态不佳，是否进行本地录制.")
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Row 1 is forced and networkOk is reset. callOnClick then runs every
                            // start check again and now reaches the room request.
                            malvChoice = 1;
                            networkOk = true;
                            startBtn.callOnClick();
                        }
                    })
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Switches to local mode. Re-entering with networkOk true reaches the
                            // malvChoice == -1 branch, which stores the title and closes.
                            malvChoice = -1;
                            networkOk = true;
                            startLiveAct();
                        }
                    })
                    .show();
        } else {
            if (malvChoice == -1) {
                NO.LocalVideoTitle = titleEt.getText().toString();
                finish();
            } else {
                /**
                 * Letv_Type 1
                 */
                if (pushStreamType == Letv_Type) {
                    // A cloud_type of 1 opens RecorderActivity and any other value opens
                    // SWCodecCameraStreamingActivity. Both receive the same extras.
                    intent = new Intent(context, RecorderActivity.class);
                } else {
                    intent = new Intent(context, SWCodecCameraStreamingActivity.class);
                }
                intent.putExtra("stream_json_str", pushStream);
                intent.putExtra("room_id", roomid);
                intent.putExtra("room_title", titleEt.getText().toString());
                // The chosen malv row is passed as an int array under the StreamingProfile key for
                // the streaming screen.
                if (malvChoice > -1) {
                    Bundle bundle = new Bundle();
                    bundle.putIntArray("StreamingProfile", malv[malvChoice]);
                    intent.putExtras(bundle);
                }
                // This screen finishes right after launching. Clearing context first makes any
                // further speed-test events leave its fields alone.
                startActivityForResult(intent, 8812);
                context = null;
                finish();
            }
        }

    }

    /**
     * 权限请求回调处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 11 is the audio request made by goLivePlay. On denial the progress dialog closes
        // and a message asks for the permission.
        if (requestCode == 11) {
            //本地录制不需要录音权限
            if (malvChoice == -1 || (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                startLiveAct();
            } else {
                hideProgressDialog();
                T.showShort(context, "请先授予录音权限!");
            }
        } else if (requestCode == 100) {
            // Code 100 is the storage request made by the picture label. On grant the picker opens
            // with the same settings as the click handler and isPictureChoose is set.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImageConfig imageConfig
                        = new ImageConfig.Builder(
                        // GlideLoader 可用自己用的缓存库
                        new GlideLoader())
                        .singleSelect()
                        .crop(3, 4, 466, 640)
                        // 裁剪目品和单选的时候有效
                        .titleBgColor(getResources().getColor(R.color.white))
                        .titleSubmitTextColor(getResources().getColor(R.color.theme))
                        .titleTextColor(getResources().getColor(R.color.theme))
                        .steepToolBarColor(getResources().getColor(R.color.notification))
                        // 保存文件的路径.
                        .filePath("/joyp/pictures")
                        .build();
                ImageSelector.open(LiveReadyActivity.this, imageConfig);
                isPictureChoose = true;
            } else {
                T.showShort(context, "请先授予访问相册权限!");
            }
        }
    }


    /**
     * 上传测速
     */
    public class SpeedTestTask extends AsyncTask<Void, Void, String> {
        /**
         * Uploads 1 MiB to port 80 of a fixed host and gets its result only through the listener.
         * doInBackground returns null and produces nothing for onPostExecute.
         */
        @Override
        protected String doInBackground(Void... voids) {
            SpeedTestSocket speedTestSocket = new SpeedTestSocket();
            speedTestSocket.addSpeedTestListener(new ISpeedTestListener() {
                @Override
                public void onDownloadPacketsReceived(long packetSize, final float transferRateBitPerSeconds, final float transferRateOctetPerSeconds) {
                    L.e("speed-test-app", "download transfer rate  : " + transferRateOctetPerSeconds + "Bps");
                }

                @Override
                public void onDownloadError(SpeedTestError speedTestError, String errorMessage) {
                    L.e("speed-test-app", "Download error " + speedTestError + " occured with message : " + errorMessage);
                }

                @Override
                public void onUploadPacketsReceived(long packetSize, final float transferRateBitPerSeconds, final float transferRateOctetPerSeconds) {
                    L.e("speed-test-app", "download transfer rate  : " + transferRateOctetPerSeconds + "Bps");
                }

                @Override
                public void onUploadError(SpeedTestError speedTestError, String errorMessage) {
                    L.e("speed-test-app", "Upload error " + speedTestError + " occured with message : " + errorMessage);
                    // Only the first error counts, and only while context is set. It ends the test
                    // in local mode (malvChoice -1) with networkOk false, so the start button goes
                    // straight to the local-recording question.
                    if (!speedOk && context != null) {
                        speedOk = true;
                        networkOk = false;
                        malvChoice = -1;
                        hideProgressDialog();
                    }
                }

                @Override
                public void onDownloadProgress(float percent, SpeedTestReport downloadReport) {

                }

                @Override
                public void onUploadProgress(float percent, SpeedTestReport uploadReport) {
                    // context is null after onDestroy or after startLiveAct, so progress events
                    // arriving after that are ignored.
                    if (context != null) {
                        L.e("speed-test-app", "Upload percent " + percent + " getReportTime : " + uploadReport.getReportTime() +
                                " getStartTime : " + uploadReport.getStartTime() + " transfer rate Bps: " + uploadReport.getTransferRateOctet() +
                                " transfer rate bps: " + uploadReport.getTransferRateBit() + " getTotalPacketSize: " + uploadReport.getTotalPacketSize());
                        kbps = (int) percent;
                        //上传结束
                        if (percent >= 100) {
                            // At 100 percent the truncated percent is replaced by the measured
                            // rate in bytes per second.
                            kbps = (int) uploadReport.getTransferRateOctet();
                            // Picks a row by comparing kbps with column 1 of each row. A rate at
                            // or below 153600 selects row 0 and sets networkOk false. Between two
                            // thresholds the lower row wins: 307200 is above 270336 and at most
                            // 358400, so i is 2 and malvChoice becomes 1. The loop always stops at
                            // the last index, where a rate above 1024000 gives 4 and anything
                            // above 524288 up to 1024000 gives 3.
                            for (int i = 0; i < malv.length; i++) {
                                L.e("last Bps:" + kbps + "," + malv[i][1]);
                                if (i == 0) {
                                    if (kbps <= malv[i][1]) {
                                        malvChoice = 0;
                                        networkOk = false;
                                        break;
                                    }
                                } else {
                                    if ((kbps > malv[i - 1][1] && kbps <= malv[i][1]) || i == malv.length - 1) {
                                        if (kbps > malv[i][1]) {
                                            malvChoice = i;
                                            break;
                                        }
                                        malvChoice = i - 1;
                                        break;
                                    }
                                }
                            }
                            // Set only after the loop has written malvChoice, so the start button
                            // reads a final row once it sees speedOk.
                            speedOk = true;
                        }
                        // Dismisses the latest progress dialog on every progress event, including
                        // the waiting dialog the start button shows while the test runs.
                        hideProgressDialog();
                    }
                }
            });
            // Starts the 1 MiB upload that drives the callbacks above. The calling background
            // thread runs it.
            speedTestSocket.startUpload("www.qiniu.com", 80, "/", 1 * 1024 * 1024);
            return null;
        }
    }


    /**
     * 加载对话框
     */
    private void showProgressDialog(String content) {
        // Each call builds a new dialog and replaces the progressDialog reference, so
        // hideProgressDialog only reaches the one shown last.
        progressDialog = new ProgressDialog.Builder(context).content(content).build();
        progressDialog.show();
    }

    /**
     * 隐藏进度条
     */
    private void hideProgressDialog() {
        // The null check covers calls made before any progress dialog has been shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示有预告的对话框
     */
    private void noticeDialog() {
        // Shows a loading dialog while the user's notice list is fetched. The catch only covers
        // exceptions thrown while queueing the request, not the response.
        showProgressDialog("预告加载中");
        try {
            VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET,
                    "http://api.example:80/api/index.php/Service?method=Herald/personalList&param={\"uid\":\"UID\"}"
                            .replace("UID", "" + Global.getWxUser().getUid()), null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            L.e("用户预告列表:" + jsonObject.toString());
                            if (JsonFilter.getIsSuccess(context, jsonObject)) {
                                List<NoticeInfo> allNotices = JSON.parseArray(JsonFilter.getString(jsonObject, "data"), NoticeInfo.class);
                                if (allNotices != null && allNotices.size() > 0) {
                                    // notic counts the notices whose uid matches the current user,
                                    // and the arrays keep one extra slot for the closing option.
                                    // With three notices of which two match, notic ends at 2,
                                    // index 2 gets the new-content text, and notices gets three
                                    // rows, the last holding null title and id.
                                    int notic = 0;
                                    String[] dataNotices = new String[allNotices.size() + 1];
                                    String[] dataNoticesTitle = new String[allNotices.size() + 1];
                                    String[] dataNoticesid = new String[allNotices.size() + 1];
                                    for (NoticeInfo noticeInfo : allNotices) {
                                        if ((String.valueOf(Global.getWxUser().getUid())).equals(noticeInfo.getUid())) {
                                            dataNotices[notic] = "预告：" + noticeInfo.getTitle() + "\n将开始于：" + noticeInfo.getStart_time();
                                            dataNoticesTitle[notic] = noticeInfo.getTitle();
                                            dataNoticesid[notic] = noticeInfo.getHid();
                                            notic++;
                                        }
                                    }
                                    // The choice dialog appears only when at least one notice
                                    // belongs to the user. Otherwise nothing is shown and notices
                                    // stays as it was.
                                    if (notic > 0) {
                                        dataNotices[notic] = "No,想直播新内容";
                                        notices = new String[notic + 1][2];
                                        String[] choiceNotices = new String[notic + 1];
                                        for (int j = 0; j <= notic; j++) {
                                            notices[j][0] = dataNoticesTitle[j];
                                            notices[j][1] = dataNoticesid[j];
                                            choiceNotices[j] = dataNotices[j];
                                        }
                                        showNoticeDialog(choiceNotices);
                                    }
                                }
                            }
                            // Closes the loading dialog for every response the listener receives,
                            // whether it reports success or not.
                            hideProgressDialog();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
        }
    }

    /**
     * 初始化用户标题
     */
    private void initTitle() {
        // Asks for the user's previous room title only while the field is empty. The cursor is
        // placed after the filled-in text.
        if (TextUtils.isEmpty(titleEt.getText().toString())) {
            VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET,
                    "http://api.example:80/api/index.php/Service?method=Room/getInfoByUserid&param={\"uid\":\"UID\"}"
                            .replace("UID", String.valueOf(Global.getWxUser().getUid())), null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject jsonObject) {
                            L.e("USER_INFO_GET:" + jsonObject.toString());
                            if (JsonFilter.getIsSuccess(context, jsonObject)) {
                                String title = JsonFilter.getString(jsonObject, "data", "title");
                                titleEt.setText(title);
                                titleEt.setSelection(title.length());
                            }
                        }
                    });
        }
    }

    /**
     * Builds a single-choice list with noticeChoice preselected. Confirming a real notice copies
     * its title into the title field and sets isNoticeLive. Confirming the last option, or having
     * no selection, leaves the form unchanged, and cancel only closes the dialog.
     */
    private void showNoticeDialog(String[] choiceNotices) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.ic_logo);
        builder.setTitle("请选择预告内容");
        //    设置一个单选的列表选择项
        builder.setSingleChoiceItems(choiceNotices, noticeChoice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                noticeChoice = which;
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (noticeChoice == (notices.length - 1) || noticeChoice == -1) {
                } else {
                    isNoticeLive = true;
                    titleEt.setText(notices[noticeChoice][0]);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 实例化相机
     */
    private void initCamera() {
        // The camera opens only once the preview surface exists and is released when the surface
        // is destroyed, so leaving the screen frees it.
        surfaceholder = mSurfaceView.getHolder();
        surfaceholder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    camera = Camera.open(0);
                    camera.setPreviewDisplay(holder);
                    Camera.Parameters parameters = camera.getParameters();
                    // Rotates the preview 90 degrees for portrait display and sets the same
                    // rotation in the camera parameters.
                    camera.setDisplayOrientation(90);
                    parameters.setRotation(90);
                    camera.setParameters(parameters);
                    camera.startPreview();
                    L.e("camera.startpreview");
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException can only come from setPreviewDisplay, after Camera.open
                    // succeeded, so the opened camera is released here.
                    camera.release();
                    camera = null;
                    L.e("camera.release");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other failure, such as Camera.open throwing, shows a non-cancelable
                    // dialog whose only button closes the screen.
                    dismissDialog();
                    dialog = new AlertDialogWrapper.Builder(context).setTitle("无法打开相机")
                            .setMessage("请前往设置-应用-大牛直播-权限管理，查看是否允许相机及录音权限。").setCancelable(false)
                            .setPositiveButton(R.string.confirm,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface,
                                                            int which) {
                                            finish();
                                            dialogInterface.dismiss();
                                        }
                                    }).show();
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
     * 释放相机接口
     */
    private void releaseCamera() {
        // The null check lets surfaceDestroyed, startLiveAct and onDestroy all call this in any
        // order, and only the first call stops and releases the camera.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    //转义为JSON字符串内容(不含两端引号)
    private static String jsonStringContent(String value) {
        // JSONObject.quote escapes the text and wraps it in double quotes, which the substring
        // removes. For the input a"b it returns a\"b, ready to sit inside a JSON string value.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Closes the progress dialog and any alert dialog, then drops the alert reference so a new one
     * can take its place.
     */
    private void dismissDialog() {
        hideProgressDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful selector result with data starts an upload. The state becomes 1 before
        // the thread starts, so the start button waits until onSuccess or onFailure changes it.
        if (requestCode == ImageSelector.IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK && null != data) {
            showProgressDialog("图片上传中");
            imgUploadState = 1;
            List<String> uriList = data.getStringArrayListExtra("select_result");
            uploadFilePath = uriList.get(0);
            Glide.with(context).load(uploadFilePath).centerCrop();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The object key is a per-user folder followed by the file name. For the path
                    // /a/b/c.jpg and uid 5, the key ends in /user/5/c.jpg.
                    String uuid = "yueqiu/user/UID/".replace("UID", String.valueOf(Global.getWxUser().getUid()))
                            + uploadFilePath.substring(uploadFilePath.lastIndexOf("/") + 1);
                    // The helper reports back to this activity, so the result arrives in onSuccess
                    // or onFailure.
                    ossPutObj.initPutObjectData(uuid, uploadFilePath).
                            asyncPutObjectFromLocalFile(LiveReadyActivity.this);
                }
            }).start();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
        // The public image address is a fixed base followed by the object key. It is then
        // registered with the server, and only that response moves the state to 2 or -1.
        ossImgPath = "http://media.example/" + putObjectRequest.getObjectKey();
        VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET,
                "http://api.example:80/api/index.php/Service?method=Room/richtextChange&param={\"uid\":\"UID\",\"img_url\":\"IMGURL\"}"
                        .replace("UID", String.valueOf(mWxUser.getUid())).replace("IMGURL", ossImgPath), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject jsonObject) {
                        L.e("图片上传接口:" + jsonObject.toString());
                        // The state and progress dialog are updated on the UI thread, where the
                        // start button reads them.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                if (JsonFilter.getIsSuccess(context, jsonObject)) {
                                    imgUploadState = 2;
                                    T.showShort(context, "图片上传完成");
                                } else {
                                    imgUploadState = -1;
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void onFailure(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
        // The upload failed, so the state becomes -1. The next start press reports the failure and
        // resets the state to 0.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                imgUploadState = -1;
            }
        });
    }
    //=======================================================Activity管理=======================================================

    private void initAppManager() {
        // Registers this screen with the shared AppManager, which exit later uses to close it.
        appManager = AppManager.getInstance();
        appManager.addActivity(this);
    }

    private void exit() {
        appManager.finishActivity(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled through the AppManager and consumed. Other keys return false without
        // calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return false;
    }
}
