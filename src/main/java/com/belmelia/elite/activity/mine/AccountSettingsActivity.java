/*
 * Settings screen that shows the installed version, asks the server for the latest one and lets
 * the user download a newer APK through the system DownloadManager. onCreate reads the local
 * version before init, which needs it for the label and for the comparison in checkVersion. On a
 * mismatch, checkVersion stores downLoadUrl and fills in the offer text; on a match, it turns the
 * tap off. The click handler registers DownLoadCompleteReceiver and enqueues the download, and it
 * keeps the returned id in the receiver so that later taps are refused.
 */
package com.belmelia.elite.activity.mine;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.belmelia.elite.BaseActivity;
import com.belmelia.elite.R;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.handler.DownLoadCompleteReceiver;
import com.belmelia.elite.utils.manager.AppManager;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.L;
import com.belmelia.elite.utils.tools.T;
import com.belmelia.elite.utils.tools.UIUtils;
import com.belmelia.elite.utils.tools.Util;

import org.json.JSONObject;

public class AccountSettingsActivity extends BaseActivity {

    private static final String TAG = "AccountSettingsActivity";
    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.action_settings_version_tv)
    TextView versionTv;
    @Bind(R.id.action_settings_new_version_tv)
    TextView newVersionTv;

    /**
     * Installed version string, compared as text with the server's version_name.
     */
    private String version;
    /**
     * Set only by checkVersion, and only when the server's version differs from the local one.
     */
    private String downLoadUrl;
    /**
     * Holds the id of the queued download; any value above zero blocks starting another.
     */
    private DownLoadCompleteReceiver receiver;

    private AppManager appManager = null;
    private Context context = null;
    private Intent intent = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_setting);
        ButterKnife.bind(this);
        context = this;
        appManager = AppManager.getInstance();
        appManager.addActivity(this);
        // Read before init, because init shows it and checkVersion compares against it.
        version = Util.getPackageVersionInfo(context);
        UIUtils.steepToolBar(this);
        init();
    }

    @Override protected void onResume() {
        super.onResume();
    }

    private void init() {
        receiver = new DownLoadCompleteReceiver();

        titleText.setText(R.string.account_setting);
        versionTv.setText("当前版本 " + version);
        newVersionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any stored id above zero means this receiver already has a download enqueued.
                if(receiver.getMydownloadid() > 0){
                    T.showShort(context, "已有版本正在下载.");
                }else{
                    // The receiver is registered only when a download starts, for completion and
                    // for taps on its notification.
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
                    AccountSettingsActivity.this.registerReceiver(receiver, filter);

                    Uri uri = Uri.parse(downLoadUrl);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                    request.setTitle("大牛直播升级"); // 设置下载中通知栏提示的标题
                    request.setDescription("大牛直播正在下载"); // 设置下载中通知栏提示的介绍
                    // Saves the file as EliteTV.apk in this app's external Downloads directory.
                    request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "EliteTV.apk");
                    DownloadManager downManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    // Keeping the id returned by enqueue makes the next tap take the refusal
                    // branch.
                    receiver.setMydownloadid(downManager.enqueue(request));
                }
            }
        });

        // Called after the click listener is set, so the up-to-date branch can remove it.
        checkVersion();
    }

    private void checkVersion() {
        // Requests the latest version with an empty param object; only a success listener is
        // given.
        String webUrl = "http://service.example:80/bigman/index.php/Service?method=Version/index&param={}";
        VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET,
                webUrl, null, new Response.Listener<JSONObject>() {
                    @Override public void onResponse(JSONObject jsonObject) {
                        // On a reply JsonFilter rejects, nothing on screen changes.
                        if(JsonFilter.getIsSuccess(context, jsonObject)){
                            String serverVersion = JsonFilter.getString(jsonObject,"data","version_name");

                            // Any textual difference counts as an update, e.g. local 1.2.0 against
                            // server 1.1.9 still offers the download.
                            if(!version.equals(serverVersion)) {
                                L.e("版本下载:" + JsonFilter.getString(jsonObject, "data") + "," + version);

                                downLoadUrl = JsonFilter.getString(jsonObject, "data", "downloads_url");
                                // Replaces the VERSION placeholder in the label's current text,
                                // e.g. "new VERSION" with 2.0 becomes "new 2.0".
                                newVersionTv.setText(newVersionTv.getText().toString()
                                        .replace("VERSION", serverVersion));
                            }else{
                                newVersionTv.setText("已是最新版");
                                // Removing the listener means no download can start once the
                                // versions match.
                                newVersionTv.setOnClickListener(null);
                            }

                            // Shown in both branches once a success reply arrives.
                            newVersionTv.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Only R.id.back is handled; any other view's click is ignored.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                exit();
                break;
            default:
                break;
        }
    }

    private void exit() {
        appManager.finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed after exit and returns true; other keys return false without calling
        // super.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            ret = true;
        }
        return ret;
    }

}
