/*
 * Shows the device's videos whose media-store path contains PalTV in a swipe list, merged with the
 * user's uploaded-video list fetched from the server. onCreate binds views and calls init, which
 * starts the server request and then installs the adapter, swipe menu and click handlers. Only
 * when that request answers, with success or error, does initVideo query the media store. It
 * matches each file to a server record by title and to last session's upload progress by name,
 * then asks the server to delete records left unmatched. Swiping offers delete, tapping plays the
 * file, and videoUpload sends cover and video to OSS on a background thread; on exit the list is
 * saved to Global.historyVideoList for the next visit.
 */
package com.belmelia.elite.activity.mine;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.belmelia.elite.BaseActivity;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.play.RealPlayBackActivity;
import com.belmelia.elite.adapter.VideoAdapter;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.LocalVideoInfo;
import com.belmelia.elite.handler.LocalVideoActHandler;
import com.belmelia.elite.utils.manager.AppManager;
import com.belmelia.elite.utils.oss.PutObjectSamples;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.L;
import com.belmelia.elite.utils.tools.T;
import com.belmelia.elite.utils.tools.Tools;
import com.belmelia.elite.utils.tools.UIUtils;
import com.belmelia.elite.utils.view.ProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 本地视频
 */
public class LocalVideoActivity extends BaseActivity implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

    private static final String TAG = "LocalVideoActivity";
    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.title_right)
    TextView titleRightText;
    @Bind(R.id.listView)
    SwipeMenuListView mListView;
    /**
     * Built in initSwipeMenu over videoList itself, so it shows whatever that list holds once
     * notifyDataSetChanged is called.
     */
    public VideoAdapter mAdapter;
    private AppManager appManager = null;
    private Context context = null;
    private Intent intent = null;
    /**
     * 本地视频列表
     */
    private List<LocalVideoInfo> videoList = new ArrayList<>();
    /**
     * 已上传的视频
     */
    private List<LocalVideoInfo> uploadVideoList = new ArrayList<>();
    /**
     * Assigned in initVideo; the delete branches of the swipe menu reuse this same resolver.
     */
    private ContentResolver contentResolver;
    /**
     * 加载框
     */
    private ProgressDialog progressDialog;
    /**
     * 用于视频上传
     */
    private PutObjectSamples ossPutObj;

    /**
     * 用于视频上传成功后 更新进度和状态
     */
    private LocalVideoActHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video);
        // Binding must come before init, which reads titleText and mListView right away; ossPutObj
        // is only read in videoUpload, so creating it after init is enough.
        ButterKnife.bind(this);
        context = this;
        appManager = AppManager.getInstance();
        appManager.addActivity(this);
        mHandler = new LocalVideoActHandler(this);
        UIUtils.steepToolBar(this);
        init();
        ossPutObj = new PutObjectSamples(getApplicationContext());
    }

    /**
     * The server request is issued before initSwipeMenu creates mAdapter, yet its listeners call
     * initVideo, which needs that adapter, so they rely on being delivered after this method
     * finishes.
     */
    private void init() {

        titleRightText.setVisibility(View.GONE);
        titleText.setText(R.string.account_local_video);

        // Fetches the uploaded-video list, with the current user's uid from Global.getWxUser()
        // written over the UID placeholder in the param JSON.
        VolleySingleton.getVolleySingleton(context).
                addJsonObjectRequest(Request.Method.GET,
                        "http://www.server.example:80/bigman/index.php/Service?method=Video/videoList&param={\"uid\":\"UID\"}"
                                .replace("UID", String.valueOf(Global.getWxUser().getUid())), null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(final JSONObject jsonObject) {
                                // Posted to the UI thread because the work touches the lists, the
                                // adapter and the dialog.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (JsonFilter.getIsSuccess(context, jsonObject)) {
                                            L.e("VIDEO_LIST:" + JsonFilter.getString(jsonObject, "data"));
                                            // These parsed records are the server-side entries
                                            // that initVideo later pairs with local files by
                                            // title.
                                            uploadVideoList.addAll(JSON.parseArray(JsonFilter.getString(jsonObject, "data"), LocalVideoInfo.class));
                                        }

                                        // Runs whether or not the reply counts as a success, so
                                        // the local list is always built; after a failed reply
                                        // uploadVideoList simply stays empty.
                                        initVideo();
                                        hideProgressDialog();
                                    }
                                });
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // 获取云端列表失败时仍显示本地视频
                                initVideo();
                                hideProgressDialog();
                            }
                        }
                );

        initSwipeMenu();

        // step 2. 菜单 点击 事件处理
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

                // 该列表项 对应的数据
                final LocalVideoInfo item = videoList.get(position);
                // index is the slot of the tapped menu button; the creator adds only one button,
                // so only case 0 occurs.
                switch (index) {
                    case 0://删除
                        // Videos with getIsUpload false are removed at once: media-store row, file
                        // on disk, then list entry. Uploaded ones are removed locally only after
                        // the server delete succeeds.
                        if (!item.getIsUpload()) {
                            // Deletes the media-store row whose DATA column equals this item's
                            // path.
                            contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                    , MediaStore.Video.VideoColumns.DATA + "=?", new String[]{item.getData()});
                            Tools.deleteFile(new File(item.getData()));

                            // Removing by position and then notifying keeps the adapter and
                            // videoList in step.
                            videoList.remove(position);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            showProgressDialog();
                            // 从服务器端删除视频信息
                            VolleySingleton.getVolleySingleton(context).
                                    addJsonObjectRequest(Request.Method.GET,
                                            "http://www.server.example:80/bigman/index.php/Service?method=Video/delete&param={\"hvid\":HVID}"
                                                    .replace("HVID", item.getHvid()), null,
                                            new Response.Listener<JSONObject>() {
                                                @Override
                                                public void onResponse(final JSONObject jsonObject) {
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            // If the server reports failure, the file and row
                                                            // stay; the dialog is hidden in every outcome,
                                                            // including the network error below.
                                                            if (JsonFilter.getIsSuccess(context, jsonObject)) {
                                                                contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                                                        , MediaStore.Video.VideoColumns.DATA + "=?", new String[]{item.getData()});
                                                                Tools.deleteFile(new File(item.getData()));

                                                                videoList.remove(position);
                                                                mAdapter.notifyDataSetChanged();
                                                            }
                                                            hideProgressDialog();
                                                        }
                                                    });
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    hideProgressDialog();
                                                }
                                            }
                                    );
                        }
                        break;

                    default:
                        break;
                }
                // Returning false lets the swipe list close the opened menu after the click.
                return false;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The file path is passed through Uri.parse and back to a string, then handed to
                // the playback screen as videoPath.
                intent = new Intent(context, RealPlayBackActivity.class);
                intent.putExtra("videoPath", Uri.parse(videoList.get(position).getData()).toString());
                startActivity(intent);
            }
        });


    }


    /**
     * 初始化 左滑菜单 相关元素
     */
    private void initSwipeMenu() {
        // 1、布局填充适配器
        mAdapter = new VideoAdapter(this, videoList);
        mListView.setAdapter(mAdapter);
        // Called for each row; it gives the row one red delete button 90 dp wide, the only item
        // the click handler has to handle.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // 1、新建一个菜单元素，即一个SwipeMenu里可添加多个菜单元素
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // 2、设置背景颜色
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // 3、设置宽
                deleteItem.setWidth(dp2px(90));
                // 4、设置标题
                deleteItem.setTitle("删除");
                // 5、设置标题字体大小
                deleteItem.setTitleSize(18);
                // 6、设置标题字体颜色
                deleteItem.setTitleColor(Color.WHITE);
                // 7、添加到菜单

                menu.addMenuItem(deleteItem);
            }
        };
        // 2. 设置 滑动菜单 的 里面项
        mListView.setMenuCreator(creator);
    }

    /**
     * 视频 上传操作
     *
     * @param item
     * @param holder
     */
    public void videoUpload(final LocalVideoInfo item, final VideoAdapter.ViewHolder holder) {

        // 后台进行UPLOAD
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 从本地卡获取的 视频信息  包括 时间 封面 路径
                String uploadJpg = item.getPic_url();
                String uploadMp4 = item.getData();
                // Objects go under a per-user prefix: uid 42 gives yueqiu/user/42/.
                String ossObj = "yueqiu/user/UID/".replace("UID", String.valueOf(Global.getWxUser().getUid()));

                // Key is the prefix plus the text after the last slash, e.g. /x/PalTV/a.jpg
                // becomes yueqiu/user/42/a.jpg; with no slash, lastIndexOf gives -1 and the whole
                // string is used. The cover result goes to this activity's onSuccess and
                // onFailure.
                ossPutObj.initPutObjectData(ossObj + uploadJpg.substring(uploadJpg.lastIndexOf("/") + 1), uploadJpg).asyncPutObjectFromLocalFile(LocalVideoActivity.this);

                // The video goes by resumable upload, which receives the item, its row holder and
                // mHandler so progress and state can be pushed back to the row.
                ossPutObj.initPutObjectData(ossObj + uploadMp4.substring(uploadMp4.lastIndexOf("/") + 1), uploadMp4).
                        resumableUploadWithRecordPathSetting(item, holder, mHandler);
            }
        }).start();
        // These run at once on the calling thread, before either upload finishes: a toast, the row
        // set to uploading, and its upload button hidden.
        T.showShort(context, "文件已在后台进行传输...");
        holder.video_upload_tv.setText("上传中");
        holder.video_upload_btn.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * dp 转 px
     *
     * @param dp
     * @return
     */
    private int dp2px(int dp) {
        // Scales by screen density, e.g. 90 dp at density 2.0 gives 180 px; the cast drops any
        // fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * step 3: 设置 滑动方向
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the two direction items are consumed here; any other item goes to the superclass.
        if (id == R.id.action_left) {
            mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        } else if (id == R.id.action_right) {
            mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_RIGHT);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * 加载本地视频文件
     * 展示视频
     * <p/>
     * 读取设备里面的video视频文件，包含文件名称、添加时间、大小、文件路径等信息。
     * <p/>
     * 只读取路径中包含 PalTV 的视频
     */
    private void initVideo() {
        // 列出 需要获取的信息
        String[] projection = {MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DATA};
        // 1、获取内容解析器
        contentResolver = getContentResolver();
        // 2 内容接收者 通知改变
        contentResolver.notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
        L.e("读取视频文件");
        // 从 video.media读取视频信息 只取 路径中包含 PalTV 的视频
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Video.VideoColumns.DATA + " like?",
                new String[]{"%PalTV%"}, null);
        //遍历每一个视频
        while (cursor.moveToNext()) {
            //视频名称
            String title = cursor.getString(0);
            //视频大小
            long size = cursor.getLong(1);
            //添加时间
            long addtime = cursor.getLong(2);
            //视频路径
            String data = cursor.getString(3);
            // The cursor columns follow the projection order: 0 name, 1 size, 2 date added, 3
            // path.
            LocalVideoInfo videoInfo = new LocalVideoInfo();
            videoInfo.setVideoName(title);
            videoInfo.setData(data);
            videoInfo.setAddtime(addtime);
            videoInfo.setSize(size);
            // 遍历 已 上传的 视频
            for (LocalVideoInfo item : uploadVideoList) {
                // A server record matches when its video_title equals the display name; the match
                // gives this item its hvid and is removed, so it is neither matched twice nor
                // deleted below. Breaking right after the remove stops the loop before it iterates
                // the changed list.
                if (item.getVideo_title().equals(title)) {
                    videoInfo.setHvid(item.getHvid());
                    videoInfo.setVideo_title(title);
                    uploadVideoList.remove(item);
                    break;
                }
            }
            // 遍历 上次 退出 时 记录的 视频 取回 上传进度
            for (LocalVideoInfo item : Global.historyVideoList) {
                // Progress saved by exit is restored by display name and that entry is consumed
                // the same way; unmatched videos keep whatever progress LocalVideoInfo starts
                // with.
                if (item.getVideoName().equals(title)) {
                    videoInfo.setProgress(item.getProgress());
                    Global.historyVideoList.remove(item);
                    break;
                }
            }

            // 加入 视频列表
            videoList.add(videoInfo);
        }
        //关闭cursor
        cursor.close();
        // Refreshes the list once after all rows are added, not per row.
        mAdapter.notifyDataSetChanged();
        // 服务器中 本地已不存在的 视频 从服务器删除
        for (LocalVideoInfo item : uploadVideoList) {
            // Whatever is left in uploadVideoList had no local file with the same title; each
            // entry with a non-empty hvid is deleted on the server, and entries without one are
            // skipped.
            if (!TextUtils.isEmpty(item.getHvid()))
                deleteServerVideo(item.getHvid());
        }
    }

    /**
     * 删除服务器上的视频
     *
     * @param hvid
     */
    private void deleteServerVideo(String hvid) {
        // The reply is ignored and no error listener is given, so the result of this delete never
        // reaches the UI.
        VolleySingleton.getVolleySingleton(context).
                addJsonObjectRequest(Request.Method.GET,
                        "http://www.server.example:80/bigman/index.php/Service?method=Video/delete&param={\"hvid\":HVID}"
                                .replace("HVID", hvid), null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(final JSONObject jsonObject) {

                            }
                        }
                );
    }

    /**
     * 加载框
     */
    private void showProgressDialog() {
        // Builds a new dialog on each call; the field keeps only the latest, which is the one
        // hideProgressDialog dismisses.
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show();
    }

    private void hideProgressDialog() {
        // Null until some dialog has been shown, as on the list-load path, which hides without
        // ever showing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    // 上传回调
    @Override
    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {

    }

    /**
     * Like onSuccess above, this callback for the cover upload is empty, so the cover result
     * changes nothing on screen.
     */
    @Override
    public void onFailure(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {

    }

    /**
     * 界面上内容点击事件分发
     *
     * @param view
     */
    public void doClick(View view) {
        // Only the back id is handled; it runs the same exit path as the hardware back key.
        switch (view.getId()) {
            // 返回
            case R.id.back:
                exit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 左上角返回按钮 和 手机back键退出 调用
    private void exit() {
        // 记录 本次的 视频列表 供下次 取回 上传进度
        Global.historyVideoList.clear();
        // The snapshot, with each item's progress, is what initVideo matches by name on the next
        // visit; clearing first drops entries left from earlier sessions.
        Global.historyVideoList.addAll(videoList);

        appManager.finishActivity(this);
    }

    /**
     * 监听手机返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through exit so the list is saved; returning true stops the default
        // handling, and other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return false;
    }
}
