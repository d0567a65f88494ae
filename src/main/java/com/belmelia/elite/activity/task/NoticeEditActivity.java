/*
 * Lets the user publish a new notice or edit an existing one, made of a title, a remark, a start
 * time and one cropped picture. A picked picture starts uploading to object storage on a
 * background thread right away. The submit button validates the form, shows a progress dialog and
 * then either sends the request at once or, while the upload is still pending, sets isPutBtn so
 * that onSuccess sends it. ossImgPath, uploadFilePath and isPutBtn are state shared by the click
 * handlers and the upload callbacks. When a NoticeInfo JSON arrives in the intent the screen is in
 * edit mode: the form is prefilled and a save request keyed by hid is sent instead of an add keyed
 * by uid, and a success response finishes the activity.
 */
package com.belmelia.elite.activity.task;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.belmelia.elite.BaseActivity;
import com.belmelia.elite.R;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.NoticeInfo;
import com.belmelia.elite.utils.manager.AppManager;
import com.belmelia.elite.utils.oss.PutObjectSamples;
import com.belmelia.elite.utils.slidedatatimepicker.SlideDateTimeListener;
import com.belmelia.elite.utils.slidedatatimepicker.SlideDateTimePicker;
import com.belmelia.elite.utils.tools.GlideLoader;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.L;
import com.belmelia.elite.utils.tools.T;
import com.belmelia.elite.utils.tools.Tools;
import com.belmelia.elite.utils.tools.UIUtils;
import com.belmelia.elite.utils.view.ProgressDialog;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 发布/修改预告界面
 */
public class NoticeEditActivity extends BaseActivity implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    private static final String TAG = "NoticeEditActivity";

    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.title_right)
    TextView titleRight;
    @Bind(R.id.noticement_image)
    ImageView noticementImage;
    @Bind(R.id.choose_notice_pic)
    LinearLayout chooseNoticePic;
    @Bind(R.id.notice_title_edit)
    EditText noticeTitleEdit;
    @Bind(R.id.notice_hint_edit)
    EditText noticeHintEdit;
    @Bind(R.id.notice_time_edit)
    TextView noticeTimeEdit;

    private AppManager appManager = null;
    private Context context = null;
    private Intent intent = null;
    /**
     * Null means create mode; set only when the intent carries a non-empty notice JSON, which
     * switches every request to edit mode.
     */
    private NoticeInfo noticeInfo;

    private PutObjectSamples ossPutObj;
    /**
     * Pattern of the start time shown in noticeTimeEdit; that same text is sent as start_time.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * True once submit was pressed while no finished upload existed; onSuccess then submits, and
     * onFailure resets it so a later success does not submit unasked.
     */
    private boolean isPutBtn = false;
    /**
     * URL of the uploaded picture for the current pick; empty means an upload is still pending or
     * failed. In edit mode it starts as the existing image URL, so submitting without a new pick
     * reuses it.
     */
    private String ossImgPath = "";
    /**
     * Local path of the latest pick; upload callbacks compare their request path with it to ignore
     * results for an earlier, replaced picture.
     */
    private String uploadFilePath = "";

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_put);
        // Must follow setContentView and precede init, because init reads the bound view fields.
        ButterKnife.bind(this);

        context = this;
        appManager = AppManager.getInstance();
        appManager.addActivity(this);

        UIUtils.steepToolBar(this);
        intent = getIntent();
        String jsonStr = intent.getStringExtra("notice_info_json_activity");

        if (!TextUtils.isEmpty(jsonStr)) {
            noticeInfo = JSON.parseObject(jsonStr, NoticeInfo.class);
        }

        init();
        ossPutObj = new PutObjectSamples(getApplicationContext());
    }

    private void init() {
        titleText.setText(R.string.notice_put_top_title);
        if (noticeInfo == null) {
            titleRight.setText(R.string.notice_put_top_right);
        } else {
            titleRight.setText(R.string.notice_put_top_right);
            noticeTitleEdit.setText(noticeInfo.getTitle());
            noticeTimeEdit.setText(noticeInfo.getStart_time());
            // Made visible because submit validation treats a GONE image as no picture chosen.
            noticementImage.setVisibility(View.VISIBLE);
            VolleySingleton.getVolleySingleton(this).addBitmapRequest(noticeInfo.getTitle_img_url(), noticementImage);
            ossImgPath = noticeInfo.getTitle_img_url();
            noticeHintEdit.setText(noticeInfo.getRemark());
        }

        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isClick()) {
                    if (TextUtils.isEmpty(noticeTitleEdit.getText().toString())) {
                        T.showShort(context, "\u8bf7\u6dfb\u52a0\u6807\u9898");
                    } else if (noticeTimeEdit.getText().toString().equals(getResources().getString(R.string.notice_put_time_change_text))) {
                        T.showShort(context, "\u8bf7\u9009\u62e9\u65f6\u95f4");
                    } else if (noticementImage.getVisibility() == View.GONE) {
                        T.showShort(context, "\u8bf7\u9009\u62e9\u56fe\u7247");
                    } else if (TextUtils.isEmpty(noticeHintEdit.getText().toString())) {
                        T.showShort(context, "\u8bf7\u586b\u5199\u8be6\u60c5");
                    } else {
                        // Shown on both paths below; it is hidden in the server response handler,
                        // in onFailure, or by the back key.
                        showProgressDialog();
                        // 图片还在上传时，等上传完成后再提交
                        if (ossImgPath.isEmpty()) {
                            // Nothing is sent now; onSuccess for the current picture will call
                            // addNoticeToServer.
                            isPutBtn = true;
                        } else {
                            addNoticeToServer();
                        }
                    }

                }
            }
        });

        chooseNoticePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isClick()) {
                    // Without storage permission the request is made with code 100, and
                    // onRequestPermissionsResult opens the selector itself once it is granted, so
                    // the user need not tap again.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(NoticeEditActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    } else {
                        // Same selector settings as the post-permission path, except this one does
                        // not add showCamera.
                        ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
                                .singleSelect()
                                .crop(4, 3, 640, 466)//设置裁剪
                                .titleBgColor(getResources().getColor(R.color.white))
                                .titleSubmitTextColor(getResources().getColor(R.color.theme))
                                .titleTextColor(getResources().getColor(R.color.theme))
                                .steepToolBarColor(getResources().getColor(R.color.notification))
                                .filePath("/joyp/pictures")
                                .build();
                        ImageSelector.open(NoticeEditActivity.this, imageConfig);   // 开启单选
                    }

                }
            }
        });

        noticeTimeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(listener)
                        .setInitialDate(new Date(System.currentTimeMillis() + 10 * 60 * 1000))
                        .build()
                        .show();
            }
        });
    }


    private void showProgressDialog() {
        // A new dialog is built on each submit, replacing the previous reference.
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show();
    }

    /**
     * 转义为JSON字符串内容并进行URL编码
     */
    private static String jsonStringParam(String value) {
        // quote wraps the value in double quotes and escapes it; the substring drops the outer
        // quotes and Uri.encode percent-encodes the rest. Example: a"b gives "a\"b", then a\"b,
        // then a%5C%22b, which fits inside a quoted JSON value in the query string.
        String quoted = JSONObject.quote(value);
        return Uri.encode(quoted.substring(1, quoted.length() - 1));
    }

    private void hideProgressDialog() {
        // Null until submit has been pressed once.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            // Strictly later than now; an equal or past time is rejected and the old text kept.
            if (date.getTime() > System.currentTimeMillis()) {
                noticeTimeEdit.setText(mFormatter.format(date));
            } else {
                T.showShort(context, "\u6240\u9009\u65f6\u95f4\u5fc5\u987b\u5927\u4e8e\u5f53\u524d\u65f6\u95f4");
            }
        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {
            Toast.makeText(context,
                    "Canceled", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the selector's request code with an OK result is handled; every result still
        // reaches super below.
        if (requestCode == ImageSelector.IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                List<String> pathList = data.getStringArrayListExtra("select_result");
                // Single-select mode, so the first entry is the one chosen picture.
                uploadFilePath = pathList.get(0); //返回数据，根据List<String>取得路径
                L.e(TAG, uploadFilePath);
                Glide.with(context).
                        load(uploadFilePath)
                        .centerCrop().placeholder(R.mipmap.work_add)
                        .into(noticementImage);

                // Shown before the upload finishes so validation passes; submit then waits on
                // ossImgPath instead.
                noticementImage.setVisibility(View.VISIBLE);
                // 新图片上传完成前不用旧地址
                ossImgPath = "";

                // The upload runs off the UI thread. The object key is the user path plus the file
                // name after the last slash: uid 42 and /sdcard/joyp/pictures/a.jpg give
                // yueqiu/user/42/a.jpg.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ossPutObj.initPutObjectData("yueqiu/user/UID/"
                                .replace("UID", String.valueOf(Global.getWxUser().getUid()))
                                + uploadFilePath.substring(uploadFilePath.lastIndexOf("/") + 1), uploadFilePath)
                                .asyncPutObjectFromLocalFile(NoticeEditActivity.this);
                    }
                }).start();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 matches the request code used by the picture chooser click.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
                        .singleSelect()
                        .crop(4, 3, 640, 466)//设置裁剪
                        .showCamera() //显示相机
                        .titleBgColor(getResources().getColor(R.color.white))
                        .titleSubmitTextColor(getResources().getColor(R.color.theme))
                        .titleTextColor(getResources().getColor(R.color.theme))
                        .steepToolBarColor(getResources().getColor(R.color.notification))
                        .filePath("/joyp/pictures")
                        .build();
                ImageSelector.open(this, imageConfig);   // 开启单选
            } else {
                // Denied: the selector is not opened and the user is told to grant the permission
                // first.
                T.showShort(context, "\u8bf7\u5148\u6388\u4e88\u8bbf\u95ee\u76f8\u518c\u6743\u9650!");
            }
        }
    }


    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        // 已换了图片，旧图片的地址不用
        if (!request.getUploadFilePath().equals(uploadFilePath)) {
            // A result for a replaced picture must not overwrite ossImgPath for the current one.
            return;
        }
        // The public URL is the fixed host prefix plus the object key, for example the prefix
        // followed by yueqiu/user/42/a.jpg.
        ossImgPath = "http://media.bucket.example/" + request.getObjectKey();
        // Submits only when the user already pressed submit; otherwise the next press sees a
        // non-empty ossImgPath and sends at once.
        if (isPutBtn) {
            addNoticeToServer();
        }

    }

    @Override
    public void onFailure(final PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        // Posted to the UI thread because it touches views and the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 界面已关闭，或已换了图片
                if (noticementImage == null || !request.getUploadFilePath().equals(uploadFilePath)) {
                    return;
                }
                // 上传失败：不再等待提交，需重新选择图片
                isPutBtn = false;
                hideProgressDialog();
                // Hiding the image makes validation ask for a new picture, because ossImgPath
                // stays empty after the failure.
                noticementImage.setVisibility(View.GONE);
                T.showShort(context, "图片上传失败，请重试!");
            }
        });
    }


    /**
     * Builds a GET URL by replacing placeholders in a JSON template: title, time and remark are
     * escaped through jsonStringParam, while uid, hid and ossImgPath are inserted as they are.
     * Create mode calls the add method with the user's uid; edit mode calls save with the notice's
     * hid.
     */
    private void addNoticeToServer() {
        if (noticeInfo == null) {
            VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(com.android.volley.Request.Method.GET,
                    "http://api.server.example:80/bigman/index.php/Service?method=Herald/add&param={\"title\":\"TITLE\",\"remark\":\"REMARK\",\"title_img_url\":\"IMGURL\",\"start_time\":\"STARTTIME\",\"uid\":\"UID\"}"
                            .replace("UID", String.valueOf(Global.getWxUser().getUid()))
                            .replace("TITLE", jsonStringParam(noticeTitleEdit.getText().toString()))
                            .replace("STARTTIME", jsonStringParam(noticeTimeEdit.getText().toString()))
                            .replace("REMARK", jsonStringParam(noticeHintEdit.getText().toString()))
                            .replace("IMGURL", ossImgPath),
                    null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject jsonObject) {
                            L.e("\u53d1\u5e03\u9884\u544a\u63a5\u53e3:" + jsonObject.toString());
                            // The dialog is hidden whatever the outcome; the activity closes only
                            // when JsonFilter reports success, otherwise it stays open so the user
                            // can retry.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    if (JsonFilter.getIsSuccess(context, jsonObject)) {
                                        exit();
                                    }
                                }
                            });

                        }
                    });

        } else {

            // Edit mode: same fields as add, but keyed by the notice's hid instead of the user's
            // uid.
            VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(com.android.volley.Request.Method.GET,
                    "http://api.server.example:80/bigman/index.php/Service?method=Herald/save&param={\"title\":\"TITLE\",\"remark\":\"REMARK\",\"title_img_url\":\"IMGURL\",\"start_time\":\"STARTTIME\",\"hid\":\"HID\"}".
                            replace("HID", noticeInfo.getHid()).
                            replace("TITLE", jsonStringParam(noticeTitleEdit.getText().toString())).
                            replace("STARTTIME", jsonStringParam(noticeTimeEdit.getText().toString())).
                            replace("REMARK", jsonStringParam(noticeHintEdit.getText().toString())).
                            replace("IMGURL", ossImgPath),
                    null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject jsonObject) {
                            L.e("\u7f16\u8f91\u9884\u544a\u63a5\u53e3:" + jsonObject.toString());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    if (JsonFilter.getIsSuccess(context, jsonObject)) {
                                        exit();
                                    }
                                }
                            });

                        }
                    });
        }

    }

    /**
     * Click handler for views wired to it by name; only the back id does anything here.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                exit();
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
        // Nulls the bound views, which the upload failure callback checks to skip a closed screen.
        ButterKnife.unbind(this);
    }

    private void exit() {
        // Finished through AppManager, with which onCreate registered this activity.
        appManager.finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The dialog is dismissed before finishing so it is not left showing; returning true
            // consumes the back key.
            hideProgressDialog();
            exit();
            return true;
        }
        return false;
    }
}
