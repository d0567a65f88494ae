/*
 * Shows a staggered grid of share templates loaded from the server, lets the user pick a share
 * icon and a link image, uploads each picked image to OSS storage, and then asks the server for a
 * share link that WXApiUtils sends to WX. The template list arrives in initData, and image picks
 * come back through onActivityResult, which starts an upload whose outcome lands in onSuccess or
 * onFailure. Those callbacks and configOk share the ossImgPath slots and the isPutBtn flag, so the
 * share request goes out once both uploads have finished and the user has confirmed, whichever
 * happens last. The two setters must run before the image selector returns, because they decide
 * which slot the pick fills. One progress dialog covers each network step and is hidden on errors
 * or when the activity resumes.
 */
package com.belmelia.elite.activity.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.etsy.android.grid.StaggeredGridView;
import com.belmelia.elite.R;
import com.belmelia.elite.adapter.ShareMouldAdapter;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.control.WXApiUtils;
import com.belmelia.elite.entity.GetShareMouldInfo;
import com.belmelia.elite.entity.ShareMouldInfo;
import com.belmelia.elite.utils.manager.AppManager;
import com.belmelia.elite.utils.oss.PutObjectSamples;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.L;
import com.belmelia.elite.utils.tools.T;
import com.belmelia.elite.utils.view.ProgressDialog;
import com.yancy.imageselector.ImageSelector;

import java.util.List;

import org.json.JSONObject;

/**
 * Registers itself as the grid's scroll and item listener and as the OSS upload callback, so both
 * report straight into the fields below.
 */
public class ShareMouldActivity extends Activity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    private static final String TAG = "StaggeredGridActivity";

    private StaggeredGridView mGridView;

    private ShareMouldAdapter mAdapter;

    /**
     * Becomes true the first time the end of the list is on screen and is never cleared in this
     * class, so onScroll calls onLoadMoreItems at most once.
     */
    private boolean mHasRequestedMore;

    @Bind(R.id.title_text)
    TextView titleText;

    private AppManager appManager = null;
    private Context context = null;
    private Intent intent = null;

    private ProgressDialog progressDialog;

    private PutObjectSamples ossPutObj;
    /**
     * Set by configOk when the user confirms before both images have uploaded, so the upload that
     * completes the pair triggers ShareUrlToServer; onFailure clears it.
     */
    private boolean isPutBtn = false;
    // 请求失败(网络或服务器错误)时隐藏进度框
    private final Response.ErrorListener requestError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideProgressDialog();
        }
    };
    /**
     * Counts successful uploads since the last resetOssImgNum, including results that onSuccess
     * drops because their image was replaced.
     */
    private int ossImgNum;
    /**
     * Slot 0 holds the uploaded share icon URL and slot 1 the link image URL; both must be
     * non-empty before the share request can be sent.
     */
    private String[] ossImgPath = new String[2];
    private String uploadFilePath = "";
    /**
     * imageType is 0 for the share icon and 1 for the link image, set by whichever setter ran last
     * and read when the picked image returns.
     */
    private int shareType, imageType;
    private String shareUid;
    private ImageView shareIconIv, urlIconIv;
    /**
     * Downsampled copy of the picked share icon, used as the thumbnail when the custom share goes
     * to WX.
     */
    private Bitmap wxLogo;

    /**
     * Holds the picked local paths and the texts for the custom share; the same instance is handed
     * to the adapter.
     */
    private ShareMouldInfo shareMouldInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_mould);
        ButterKnife.bind(this);
        context = this;
        appManager = AppManager.getInstance();
        appManager.addActivity(this);
        titleText.setText(R.string.share_mould_title);

        shareType = getIntent().getIntExtra("share_type", 0);
        // Falls back to the current WX user's uid when the extra is missing or empty.
        shareUid = TextUtils.isEmpty(getIntent().getStringExtra("share_uid")) ? String.valueOf(Global.getWxUser().getUid()) : getIntent().getStringExtra("share_uid");
        shareMouldInfo = new ShareMouldInfo();

        mGridView = (StaggeredGridView) findViewById(R.id.grid_view);
        mAdapter = new ShareMouldAdapter(this, R.id.share_bg_iv, shareMouldInfo);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnScrollListener(this);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnItemLongClickListener(this);

        ossPutObj = new PutObjectSamples(getApplicationContext());

        initData();


        // Asks for external storage write access only when it is not yet granted; the answer comes
        // back under request code 100.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    private void initData() {
        showProgressDialog();
        // Fetches the template list; the dialog shown above is hidden by the listener or, on a
        // network or server error, by requestError.
        VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET, "http://api.service.example:80/bigman/index.php/Service?method=Share/libList&param={}", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.e("订阅模板:" + response.toString());
                if (JsonFilter.getIsSuccess(context, response)) {
                    // The data array is parsed into GetShareMouldInfo items and appended to
                    // whatever the adapter already holds.
                    mAdapter.addAll(JSON.parseArray(JsonFilter.getString(response, "data"), GetShareMouldInfo.class));
                    mAdapter.notifyDataSetChanged();
                }
                // Runs whether or not the response flagged success, so the dialog does not stay up
                // after a reply.
                hideProgressDialog();
            }
        }, requestError);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d(TAG, "onScrollStateChanged:" + scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        Log.d(TAG, "onScroll firstVisibleItem:" + firstVisibleItem +
                " visibleItemCount:" + visibleItemCount +
                " totalItemCount:" + totalItemCount);

        if (!mHasRequestedMore) {
            // Example: first visible 12 with 8 visible gives 20, which reaches a total of 20, so
            // the end of the list is showing.
            int lastInScreen = firstVisibleItem + visibleItemCount;
            if (lastInScreen >= totalItemCount) {
                Log.d(TAG, "onScroll lastInScreen - so load more");
                mHasRequestedMore = true;
                onLoadMoreItems();
            }
        }
    }

    private void onLoadMoreItems() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks, other request codes and results without data.
        if (requestCode == ImageSelector.IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            ImageView showIv;
            List<String> pathList = data.getStringArrayListExtra("select_result");
            // imageType picks the preview view: 1 selects the link image view, any other value the
            // share icon view.
            if (imageType == 1) {
                showIv = urlIconIv;
            } else {
                showIv = shareIconIv;
            }

            // Only the first selected path is used.
            uploadFilePath = pathList.get(0);
            Glide.with(context).load(uploadFilePath).centerCrop().placeholder(R.mipmap.work_add).into(showIv);
            showIv.setVisibility(View.VISIBLE);

            // The object key is the user folder with UID replaced by the current user's id,
            // followed by the file name after the last slash, so /sdcard/DCIM/a.jpg for uid 42
            // ends in 42/a.jpg; the outcome arrives in onSuccess or onFailure.
            ossPutObj.initPutObjectData("yueqiu/user/UID/".replace("UID", String.valueOf(Global.getWxUser().getUid())) + uploadFilePath.substring(uploadFilePath.lastIndexOf("/") + 1), uploadFilePath).asyncPutObjectFromLocalFile(ShareMouldActivity.this);

            // The local path is stored on shareMouldInfo so onSuccess can match a finished upload
            // to its slot; a later pick overwrites it.
            if (imageType == 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inSampleSize = 7; //宽高缩为原来的七分之一
                wxLogo = BitmapFactory.decodeFile(uploadFilePath, options);
                shareMouldInfo.setWximage(uploadFilePath);
            } else {
                shareMouldInfo.setUrlimage(uploadFilePath);
            }
        }
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        // 按所选图片放入对应位置：0为分享图标，1为链接图片；已换掉的图片不用
        String url = "http://media.storage.example/" + request.getObjectKey();
        // Compares the upload's local path with the current picks; if the same file was picked for
        // both, both slots get the URL, and a path matching neither is dropped.
        if (request.getUploadFilePath().equals(shareMouldInfo.getWximage())) {
            ossImgPath[0] = url;
        }
        if (request.getUploadFilePath().equals(shareMouldInfo.getUrlimage())) {
            ossImgPath[1] = url;
        }
        // Sends the custom share only when the user has already confirmed and both slots are
        // filled.
        if (isPutBtn && !TextUtils.isEmpty(ossImgPath[0]) && !TextUtils.isEmpty(ossImgPath[1])) {
            ShareUrlToServer();
        }
        ossImgNum++;
    }

    @Override
    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 上传失败：不再等待提交
                isPutBtn = false;
                hideProgressDialog();
                T.showShort(context, "图片上传失败，请重试!");
            }
        });
    }

    /**
     * Clearing the stored paths as well means any upload still running no longer matches in
     * onSuccess, so its URL is discarded.
     */
    public void resetOssImgNum() {
        ossImgNum = 0;
        ossImgPath = new String[2];
        // 上传地址已清空，图片需重新选择
        shareMouldInfo.setWximage(null);
        shareMouldInfo.setUrlimage(null);
    }

    public int getOssImgNum() {
        return ossImgNum;
    }

    //默认模板
    public void defaultMould() {
        showProgressDialog();
        // Requests a type 0 share for shareUid with no custom texts or images.
        VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET, "http://api.service.example:80/bigman/index.php/Service?method=Share/add&param={\"type\":\"0\",\"uid\":\"UID\"}".replace("UID", shareUid), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.e("分享链接:" + response.toString());
                if (JsonFilter.getIsSuccess(context, response)) {
                    // On success the returned url is shared with fixed texts and the app logo from
                    // resources; the dialog stays up here and is hidden by onResume on return.
                    WXApiUtils.getWXApiUtils(context).shareUrlToWx(shareType, JsonFilter.getString(response, "data", "url"), "大牛直播", "直播首选大牛", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo));
                } else {
                    hideProgressDialog();
                }
            }
        }, requestError);
    }

    public void setShareIconIv(ImageView iconIv) {
        imageType = 0;
        this.shareIconIv = iconIv;
    }

    public void setUrlIconIv(ImageView urlIconIv) {
        imageType = 1;
        this.urlIconIv = urlIconIv;
    }

    public void configOk() {
        // The dialog stays up until a request fails, an upload fails, or the activity resumes.
        showProgressDialog();
        // 两张图片都上传完成才提交，否则等上传成功后再提交
        if (TextUtils.isEmpty(ossImgPath[0]) || TextUtils.isEmpty(ossImgPath[1])) {
            isPutBtn = true;
        } else {
            ShareUrlToServer();
        }
    }

    private void ShareUrlToServer() {
        showProgressDialog();
        // WX placeholders contain the plain ones, so they are replaced first
        VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET, "http://api.service.example:80/bigman/index.php/Service?method=Share/add&param={\"type\":\"TYPE\",\"uid\":\"UID\",\"wx_title\":\"WXTITLE\",\"wx_content\":\"WXCONTENT\",\"wx_imgurl\":\"WXIMGURL\",\"title\":\"TITLE\",\"content\":\"CONTENT\",\"imgurl\":\"IMGURL\"}".replace("UID", shareUid).replace("WXTITLE", jsonStringParam(shareMouldInfo.getWxtitle())).replace("WXCONTENT", jsonStringParam(shareMouldInfo.getWxcontent())).replace("WXIMGURL", ossImgPath[0]).replace("TITLE", jsonStringParam(shareMouldInfo.getUrltitle())).replace("TYPE", shareMouldInfo.getType()).replace("CONTENT", jsonStringParam(shareMouldInfo.getUrlcontent())).replace("IMGURL", ossImgPath[1]), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.e("分享链接:" + response.toString());
                if (JsonFilter.getIsSuccess(context, response)) {
                    // Shares the returned url with the user's WX title and content and the
                    // downsampled icon from onActivityResult.
                    WXApiUtils.getWXApiUtils(context).shareUrlToWx(shareType, JsonFilter.getString(response, "data", "url"), shareMouldInfo.getWxtitle(), shareMouldInfo.getWxcontent(), wxLogo);
                } else {
                    hideProgressDialog();
                }
            }
        }, requestError);
    }

    private void showProgressDialog() {
        // Builds the dialog once and reuses it for every later step.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog.Builder(context).build();
        }
        progressDialog.show();
    }

    /**
     * 转义为JSON字符串内容并进行URL编码
     */
    private static String jsonStringParam(String value) {
        String quoted = JSONObject.quote(value);
        // For the text say "hi", JSONObject.quote gives "say \"hi\"" with outer quotes; cutting
        // those leaves say \"hi\", which Uri.encode turns into say%20%5C%22hi%5C%22, ready to sit
        // inside the template's own quotes.
        return Uri.encode(quoted.substring(1, quoted.length() - 1));
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the dialog has been built and WXApiUtils reports isWXLogin, the flag is reset so it
        // is not acted on twice, and the activity closes through exit.
        if (progressDialog != null && WXApiUtils.getWXApiUtils(this).isWXLogin) {
            hideProgressDialog();
            WXApiUtils.getWXApiUtils(this).isWXLogin = false;
            exit();
        } else {
            // Otherwise it only hides any dialog left over from a share request.
            hideProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the bound title view through the binder's unbind.
        ButterKnife.unbind(this);
    }

    public void doClick(View view) {
        // Only the back view is handled; any other id does nothing.
        switch (view.getId()) {
            case R.id.back:
                exit();
                break;
        }
    }

    private void exit() {
        // Finishing goes through AppManager, which this activity was added to in onCreate.
        appManager.finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        // Returns true for every key, so the default handling never runs; back is turned into
        // exit.
        return true;
    }
}
