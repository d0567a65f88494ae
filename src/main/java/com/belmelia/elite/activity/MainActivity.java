/*
 * Main screen that hosts four tab fragments and a separate live button. onCreate either sends a
 * user with no stored account to login and finishes, or binds the views, creates the WebSocket
 * wrapper, registers the push account and starts the version check. setChooseItem swaps the
 * visible fragment in one transaction. onResume attaches this activity as the WebSocket listener,
 * so onInputStream can refresh the map and index fragments, and finishes any pending local
 * recording. onDestroy detaches the listener, disconnects the socket and unregisters the download
 * receiver.
 */
package com.belmelia.elite.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.belmelia.elite.BaseActivity;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.live.LiveReadyActivity;
import com.belmelia.elite.activity.login.LoginActivity;
import com.belmelia.elite.activity.map.MapGridFragment;
import com.belmelia.elite.activity.mine.LocalVideoActivity;
import com.belmelia.elite.activity.task.TaskNoticeFragment;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.NO;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.WxUser;
import com.belmelia.elite.handler.DownLoadCompleteReceiver;
import com.belmelia.elite.handler.MainActHandler;
import com.belmelia.elite.utils.manager.AppManager;
import com.belmelia.elite.utils.socket.InputListen;
import com.belmelia.elite.utils.socket.WebSocketUitls;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.L;
import com.belmelia.elite.utils.tools.SPPrivateUtils;
import com.belmelia.elite.utils.tools.T;
import com.belmelia.elite.utils.tools.Tools;
import com.belmelia.elite.utils.tools.Util;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;

import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements InputListen {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * mWebSocket, mHandler and receiver stay null when onCreate takes the login branch, which is
     * why onResume and onDestroy test mWebSocket and receiver before use.
     */
    private WebSocketUitls mWebSocket;
    private MainActHandler mHandler;
    private AppManager appManager;
    private WxUser mUser;
    /**
     * Created by checkVersion and registered only after the user confirms an upgrade; it also
     * stores the id of the enqueued download.
     */
    private DownLoadCompleteReceiver receiver;

    public static final int TAB_LIVE_FRAGMENT = 1;
    private static final int CAMERA_REQUEST_CODE = 1123;
    public static final int LOCAL_VIDEO_TAPE = 8812;

    //首页
    private MainIndexFragment mainIndexFragment;
    //地图
    private MapGridFragment mapGridFragment;
    //任务
    private TaskNoticeFragment taskNoticeFragment;
    //我的
    private MainMineFragment mainMineFragment;

    private FragmentManager fragmentManager;

    @Bind(R.id.amain_tab_index_image)
    ImageView tabIndexImage;//首页
    @Bind(R.id.amain_tab_index_layout)
    LinearLayout tabIndexLayout;
    @Bind(R.id.amain_tab_map_image)
    ImageView tabMapImage;//地图
    @Bind(R.id.amain_tab_map_layout)
    LinearLayout tabMapLayout;
    @Bind(R.id.amain_tab_task_image)
    ImageView tabTaskImage;//任务
    @Bind(R.id.amain_tab_task_layout)
    LinearLayout tabTaskLayout;
    @Bind(R.id.amain_tab_mine_image)
    ImageView tabMineImage;//我的
    @Bind(R.id.amain_tab_mine_layout)
    LinearLayout tabMineLayout;

    @Bind(R.id.amain_tab_live_image)
    ImageView tabLiveImage;//直播

    private Intent intent = null;
    private Context context = null;

    //初始选中页
    private int choosePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = MainActivity.this;
        appManager = AppManager.getInstance();
        appManager.addActivity(MainActivity.this);

        //判断用户是否存在
        mUser = Global.getWxUser();
        // Without a stored user, the private preferences are cleared and the login screen is
        // opened. exit finishes this activity through AppManager, so the layout is never set and
        // no views are bound.
        if (mUser == null) {
            SPPrivateUtils.clear(context);
            intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            exit();
        } else {
            setContentView(R.layout.activity_main);
            ButterKnife.bind(this);

            //WebSocket监控
            mHandler = new MainActHandler(MainActivity.this);
            mWebSocket = new WebSocketUitls(mHandler);
            intent = getIntent();
            // The caller picks the starting tab with the choosePosition extra; 0, the index tab,
            // is used when the extra is absent.
            choosePosition = intent.getIntExtra("choosePosition", 0);

            fragmentManager = getSupportFragmentManager();

            //信鸽注册推送
            XGPushManager.registerPush(getApplicationContext(), String.valueOf(mUser.getUid()), new XGIOperateCallback() {
                // Registration results are only logged; the account registered is the user's uid
                // as text.
                @Override
                public void onSuccess(Object data, int flag) {
                    Log.e("PAL", "onSuccess:" + data.toString() + "," + flag);
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    Log.e("PAL", "onFail:" + data.toString() + "," + errCode + "," + msg);
                }
            });

            // init must run after ButterKnife.bind and after fragmentManager is assigned, because
            // it attaches listeners to the bound views and opens the first tab through a fragment
            // transaction.
            init();

            //版本更新
            checkVersion();
        }

    }

    /**
     * 初始化
     */
    private void init() {
        // The tab layouts map to 0 index, 1 map, 2 task and 3 mine, the same numbering
        // setChooseItem switches on.
        tabIndexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChooseItem(0);
            }
        });
        tabMapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChooseItem(1);
            }
        });
        tabTaskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChooseItem(2);
            }
        });
        tabMineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChooseItem(3);
            }
        });

        tabLiveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When camera permission is missing, only the request is made here. The live
                // screen is then opened from onRequestPermissionsResult once the permission is
                // granted.
                if (Tools.isClick()) {
                    //判断是否具有权限
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        //请求权限
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                    } else {
                        intent = new Intent(context, LiveReadyActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        setChooseItem(choosePosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Each call runs one transaction. All tab icons are reset and every created fragment is
     * hidden, then the chosen fragment is added on first use or shown again, and its icon is set
     * to the checked image. An index outside 0 to 3 leaves every fragment hidden and no icon
     * checked. Fragments are kept once created, so each tab keeps its state between switches.
     */
    public void setChooseItem(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        clearChoose();
        hideFragments(transaction);
        switch (index) {
            case 0:
                tabIndexImage.setImageResource(R.mipmap.amain_tab_concern_check);
                if (mainIndexFragment == null) {
                    mainIndexFragment = new MainIndexFragment();
                    transaction.add(R.id.main_framelayout, mainIndexFragment);
                } else {
                    transaction.show(mainIndexFragment);
                }
                break;
            case 1:
                tabMapImage.setImageResource(R.mipmap.amain_tab_map_check);
                if (mapGridFragment == null) {
                    mapGridFragment = new MapGridFragment();
                    transaction.add(R.id.main_framelayout, mapGridFragment);
                } else {
                    transaction.show(mapGridFragment);
                    // Showing a hidden fragment does not run its lifecycle onResume, so the map
                    // fragment's onResume is called by hand each time it is re-shown; the other
                    // tabs get no such call.
                    mapGridFragment.onResume();
                }
                break;
            case 2:
                tabTaskImage.setImageResource(R.mipmap.amain_tab_task_check);
                if (taskNoticeFragment == null) {
                    taskNoticeFragment = new TaskNoticeFragment();
                    transaction.add(R.id.main_framelayout, taskNoticeFragment);
                } else {
                    transaction.show(taskNoticeFragment);
                }
                break;
            case 3:
                tabMineImage.setImageResource(R.mipmap.amain_tab_mine_check);
                if (mainMineFragment == null) {
                    mainMineFragment = new MainMineFragment();
                    transaction.add(R.id.main_framelayout, mainMineFragment);
                } else {
                    transaction.show(mainMineFragment);
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets the switch commit even after the activity state has been
        // saved, where commit would throw. The change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 选中清除
     */
    public void clearChoose() {
        // Only the four tab icons are reset; tab selection never changes the live button image.
        tabIndexImage.setImageResource(R.mipmap.amain_tab_concern);
        tabMapImage.setImageResource(R.mipmap.amain_tab_map);
        tabTaskImage.setImageResource(R.mipmap.amain_tab_task);
        tabMineImage.setImageResource(R.mipmap.amain_tab_mine);
    }

    /**
     * Fragments not yet created are skipped, so on the first call only the newly added fragment is
     * involved.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mainIndexFragment != null) {
            transaction.hide(mainIndexFragment);
        }
        if (mapGridFragment != null) {
            transaction.hide(mapGridFragment);
        }
        if (taskNoticeFragment != null) {
            transaction.hide(taskNoticeFragment);
        }
        if (mainMineFragment != null) {
            transaction.hide(mainMineFragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //WebSocket监听
        if (mWebSocket != null) {
            // Registers this activity as the socket listener on every resume; onDestroy replaces
            // it with null before disconnecting.
            mWebSocket.openInputListen(this);
        }

        //跳转直播(本地视频录制后续操作)
        goLocalVideo();

        L.e("PAL", "onResume");
    }

    @Override
    public void onInputStream(String result) {
        // This is a substring test, so any text containing 119 anywhere is handled.
        // refreshLiveRoom extracts a room id, and an empty or null id stops the refresh. Only
        // fragments already created are refreshed.
        if (result.indexOf("119") != -1) {
            String roomid = JsonFilter.refreshLiveRoom(context, result);
            if (!TextUtils.isEmpty(roomid)) {
                //地图
                if (mapGridFragment != null) {
                    mapGridFragment.refreshData(roomid);
                }
                //首页
                if (mainIndexFragment != null) {
                    mainIndexFragment.refreshData(roomid);
                }
            }
        }
    }

    /**
     * 版本检测
     */
    private void checkVersion() {
        // A new receiver is created on every call, and the version request is sent only when that
        // receiver reports no download id above zero.
        receiver = new DownLoadCompleteReceiver();
        if (receiver.getMydownloadid() <= 0) {
            //获取最新版本信息
            VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET,
                    "http://www.app-server.example:80/bigman/index.php/Service?method=Version/index&param={}", null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject jsonObject) {
                            if (JsonFilter.getIsSuccess(context, jsonObject)) {
                                L.e("版本下载:" + JsonFilter.getString(jsonObject, "data") + "," + Util.getPackageVersionInfo(context));
                                // The installed version name is compared with the server's
                                // version_name by string equality, so any difference prompts an
                                // upgrade. With 1.2 installed, a server value of 1.1 prompts just
                                // as 1.3 does.
                                if (!Util.getPackageVersionInfo(context).equals(JsonFilter.getString(jsonObject, "data", "version_name"))) {
                                    //提示版本更新
                                    new AlertDialogWrapper.Builder(context)
                                            .setTitle("版本升级")
                                            .setMessage("大牛直播有新的版本，是否升级？")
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
                                                    //注册广播
                                                    IntentFilter filter = new IntentFilter();
                                                    // The receiver is registered here, only after
                                                    // confirmation, which is why onDestroy guards its
                                                    // unregister against IllegalArgumentException.
                                                    filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                                                    filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
                                                    registerReceiver(receiver, filter);
                                                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(JsonFilter.getString(jsonObject, "data", "downloads_url")));
                                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                                                    request.setTitle("大牛直播升级");
                                                    request.setDescription("大牛直播正在下载");
                                                    // The APK is saved as EliteTV.apk in this app's
                                                    // external Downloads folder. The id returned by
                                                    // enqueue is handed to the receiver through
                                                    // setMydownloadid.
                                                    request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "EliteTV.apk");
                                                    DownloadManager downManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                                    receiver.setMydownloadid(downManager.enqueue(request));
                                                }
                                            })
                                            .show();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 申请权限结果监听
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Camera results open the live screen only when the first grant is positive; an empty
        // grantResults array counts as denied. Other request codes go to the mine fragment if it
        // exists and are otherwise dropped.
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                intent = new Intent(context, LiveReadyActivity.class);
                startActivityForResult(intent, LOCAL_VIDEO_TAPE);
            }
        } else if (mainMineFragment != null) {
            mainMineFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * 本地视频录制
     */
    private void goLocalVideo() {
        // Runs on every resume and acts only while NO.LocalVideoTitle is set. Clearing the title
        // at the end keeps the same recording flow from starting again on the next resume.
        if (!TextUtils.isEmpty(NO.LocalVideoTitle)) {
            //视频录制界面
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The name joins the title with the current time in whole seconds. For example, title
            // demo at 1234567890123 ms gives PalTV/demo_1234567890.mp4 under external storage.
            final File videoFile = new File(Environment.getExternalStorageDirectory(), "PalTV/" + NO.LocalVideoTitle + "_" + System.currentTimeMillis() / 1000 + ".mp4");
            if (!videoFile.exists()) {
                // mkdirs creates the PalTV folder and also a directory at the file's own path. The
                // delete below removes only that empty last directory, leaving the parent folder
                // for the recorder to write into.
                videoFile.mkdirs();
            }
            //如果文件存在删除文件
            videoFile.delete();
            //保存到指定的sd卡文件路径
            Uri uri = Uri.fromFile(videoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            //录制视频的质量，设置1表示高画质，设置0表低画质，低画质的视频相对来说更省空间。
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, LOCAL_VIDEO_TAPE);//这里只是跳转到系统录像界面，按返回后还是会跳转到当前页
            //此时跳转我的
            setChooseItem(3);
            // The mine tab is selected and this dialog is built right after the recorder launches,
            // so both are in place when the user returns. The dialog cannot be cancelled, and both
            // buttons scan the new file so it appears in media listings; confirm also opens
            // LocalVideoActivity.
            new AlertDialogWrapper.Builder(context)
                    .setTitle("录制结束").setCancelable(false)
                    .setMessage("是否前往\"我的\"录像列表中查看并上传视频至云端？")
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            scanFile(videoFile);
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //刷新本地录像列表
                            scanFile(videoFile);
                            //跳转至本地列表
                            startActivity(new Intent(context, LocalVideoActivity.class));
                        }
                    }).show();
            NO.LocalVideoTitle = "";
        }
    }

    /**
     * 刷新文件
     */
    public void scanFile(File file) {
        //启动扫描
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // With a file, the scan broadcast targets that file and mediaScan scans it as well. With
        // null, only a broadcast for the PalTV folder is sent.
        if (file != null) {
            scanIntent.setData(Uri.fromFile(file));
            mediaScan(file);
        } else {
            scanIntent.setData(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "PalTV/")));
        }
        sendBroadcast(scanIntent);
    }

    /**
     * 扫描文件
     */
    public void mediaScan(File file) {
        // The scan runs asynchronously and its completion is only logged; a null mime-type array
        // leaves the type for the scanner to infer from the file.
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.v("MediaScanWork", "file " + path + " was scanned seccessfully: " + uri);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        //WebSocket监听
        if (mWebSocket != null) {
            // Clearing the listener first keeps socket messages from reaching this destroyed
            // activity while the connection closes.
            mWebSocket.openInputListen(null);
            mWebSocket.getWSC().disconnect();
        }
        //注销下载广播(仅在确认升级后注册过)
        if (receiver != null) {
            // The receiver exists whenever checkVersion ran but is registered only after an
            // upgrade is confirmed. Unregistering a receiver that was never registered throws
            // IllegalArgumentException, which is ignored here.
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // 未注册过
            }
        }

    }

    /**
     * 结束当前Activity
     */
    public void exit() {
        appManager.finishActivity(this);
    }

    // 再按一次退出程序
    private long exitTime = 0;

    /**
     * 双击退出函数
     */
    public void exitApp() {
        // Two back presses within 2000 ms leave the app. If the first press at 10000 ms shows the
        // toast and records the time, a second at 11500 ms is 1500 ms later and calls appExit,
        // while one at 12500 ms just shows the toast again. exitTime starts at 0, so the first
        // press always shows the toast.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            T.showShort(context, getResources().getText(R.string.exit_app));
            exitTime = System.currentTimeMillis();
        } else {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            appManager.appExit(context);
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Back is consumed and routed to exitApp. Other keys return false without calling super,
        // so this method does not handle them.
        boolean result = false;
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK: {
                exitApp();
                result = true;
                break;
            }
            default:
                break;
        }
        return result;
    }

}
