/*
 * Share-setup screen: on start it loads share templates from the server into a staggered grid and
 * lets the user pick images, each shown in place and uploaded to OSS, with the resulting URL kept
 * per image slot. configOk sends the template type, title, content and the slot-0 image URL to the
 * server's addRss method, waiting for the upload if that URL is not there yet. startShare then
 * passes the returned link to the WB helper when shareType is 2, and to the WX helper otherwise.
 * defaultMould does the same with type 0, fixed texts and the app logo. One progress dialog covers
 * each request and is hidden on errors and on resume.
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
import com.belmelia.elite.adapter.ShareLiveAdapter;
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
import com.belmelia.elite.utils.weiboutils.WBApiUtils;
import com.yancy.imageselector.ImageSelector;

import java.util.List;

import org.json.JSONObject;

/**
 * 分享
 */
public class ShareModelActivity extends Activity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener ,OSSCompletedCallback<PutObjectRequest, PutObjectResult>{

	/* 标题 */
	@Bind(R.id.title_text)
	TextView titleText;
	private StaggeredGridView mGridView;
	/**
	 * Set when the grid scrolls to its last item, so onLoadMoreItems is called only once while it
	 * stays true.
	 */
	private boolean mHasRequestedMore;
	private ShareLiveAdapter mAdapter;

	private static final String TAG = "StaggeredGridActivity";
	private AppManager appManager = null;/** Activity管理器 */
	private Context context = null;/** 上下文引用 */
	private Intent intent = null;/** 上一个页面传递过来的intent */

	private ProgressDialog progressDialog;

	/**
	 * Both values come from the launching intent. shareType 2 routes sharing to the WB helper; any
	 * other value (default 0) is passed to the WX helper as the share type.
	 */
	private String hid;
	private int shareType;
	/**
	 * One template record, handed to the adapter in onCreate and later read by ShareUrlToServer
	 * and startShare for type, title and content; its image fields get the local paths of the
	 * picked files.
	 */
	private ShareMouldInfo shareMouldInfo;
	private ImageView shareIconIv, urlIconIv;
	/**
	 * True while configOk is waiting for an upload; onSuccess then submits and onFailure clears
	 * it.
	 */
	private boolean isPutBtn = false;
	//请求失败(网络或服务器错误)时隐藏进度框
	private final Response.ErrorListener requestError = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			hideProgressDialog();
		}
	};

	private PutObjectSamples ossPutObj;
	/**
	 * Uploaded image URLs indexed by imageType: slot 0 is the share icon, sent as wx_imgurl, and
	 * slot 1 is the URL icon.
	 */
	private String[] ossImgPath = new String[2];
	private int ossImgNum;
	/**
	 * 0 or 1, set by setShareIconIv or setUrlIconIv before the picker returns. It chooses the
	 * ImageView to fill, the ossImgPath slot and which ShareMouldInfo field gets the path.
	 */
	private int imageType;
	private String uploadFilePath = "";
	/**
	 * Downsampled copy of the slot-0 image, used as the thumbnail in startShare; it stays null
	 * until such an image is picked.
	 */
	private Bitmap wxLogo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_share_mould);
		ButterKnife.bind(this);

		context = this;//初始化上下文信息

		appManager = AppManager.getInstance();
		appManager.addActivity(this);

		titleText.setText(R.string.share_mould_title);
		intent = getIntent();


		shareType = intent.getIntExtra("share_type",0);
		hid = intent.getStringExtra("share_hid");

		shareMouldInfo = new ShareMouldInfo();


		mGridView = (StaggeredGridView) findViewById(R.id.grid_view);
		// The adapter gets the same ShareMouldInfo instance this activity later reads when
		// submitting.
		mAdapter = new ShareLiveAdapter(this,R.id.share_bg_iv,shareMouldInfo);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnScrollListener(this);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(this);
		ossPutObj = new PutObjectSamples(getApplicationContext());

		initData();

		// Requests external storage write access with request code 100 if it is not already
		// granted.
		if (ContextCompat.checkSelfPermission(context,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
		}
	}

	private void initData(){
		showProgressDialog();
		//获取订阅模板列表
		String url = "http://www.server.example:80/bigman/index.php/Service?method=Share/RSSlibList&param={}";
		//请求
		VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						L.e("订阅模板:"+jsonObject.toString());
						//获取返回值
						if(JsonFilter.getIsSuccess(context,jsonObject)) {
							// The data field is parsed as a JSON array of GetShareMouldInfo and
							// appended. On a failed status nothing is added, but the dialog is
							// hidden either way.
							mAdapter.addAll(JSON.parseArray(JsonFilter.getString(jsonObject,"data"),GetShareMouldInfo.class));
							mAdapter.notifyDataSetChanged();
						}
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
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		Log.d(TAG, "onScroll firstVisibleItem:" + firstVisibleItem +
				" visibleItemCount:" + visibleItemCount +
				" totalItemCount:" + totalItemCount);
		// our handling
		if (! mHasRequestedMore) {
			// Example: firstVisibleItem 3 and visibleItemCount 5 give 8, so with totalItemCount 8
			// the last item is on screen and more is requested.
			int lastInScreen = firstVisibleItem + visibleItemCount;
			if (lastInScreen >= totalItemCount) {
				Log.d(TAG, "onScroll lastInScreen - so load more");
				// The flag is set before the call so that later scroll events do not request
				// again.
				mHasRequestedMore = true;
				onLoadMoreItems();
			}
		}
	}

	private void onLoadMoreItems() {
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 选择图片
			case ImageSelector.IMAGE_REQUEST_CODE:{
				// Only the first selected path is used; a cancelled or empty result leaves
				// everything unchanged.
				if (resultCode == Activity.RESULT_OK && null != data) {
					List<String> selectList = data.getStringArrayListExtra("select_result");
					ImageView showIv;
					if(imageType == 1) {
						showIv = urlIconIv;
					}else{
						showIv = shareIconIv;
					}
					uploadFilePath = selectList.get(0);

					Glide.with(context).load(uploadFilePath).centerCrop()
							.placeholder(R.mipmap.work_add)
							.into(showIv);
					showIv.setVisibility(View.VISIBLE);

					// Keeps the text after the last slash, so /sdcard/DCIM/a.jpg gives a.jpg and
					// the object key yueqiu/user/<uid>/a.jpg.
					String filePath = uploadFilePath.substring(uploadFilePath.lastIndexOf("/") + 1);
					//上传到OSS获取oss地址
					ossPutObj.initPutObjectData("yueqiu/user/UID/".replace("UID",String.valueOf(Global.getWxUser().getUid())) + filePath,uploadFilePath)
							.asyncPutObjectFromLocalFile(this);

					if(imageType == 0){
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = false;
						// A sample size above 1 makes the decoder return a smaller bitmap, which
						// keeps the share thumbnail light.
						opts.inSampleSize = 7;
						wxLogo = BitmapFactory.decodeFile(uploadFilePath, opts);

						shareMouldInfo.setWximage(uploadFilePath);
					}else {
						shareMouldInfo.setUrlimage(uploadFilePath);
					}


				}
				break;
			}
		}
	}

	@Override
	public void onSuccess(PutObjectRequest request, PutObjectResult result) {
		// The slot is chosen by imageType at the moment the upload completes, and the URL is the
		// bucket prefix plus the object key.
		ossImgPath[imageType] = "http://media-bucket.oss.example/" + request.getObjectKey();//按图片类型保存url
		// The flag is set by configOk when it was called before this upload finished, so the
		// deferred submit happens here.
		if (isPutBtn) {
			ShareUrlToServer();
		}
	}

	@Override
	public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
		// Dialog and toast work is posted with runOnUiThread, so it runs on the main thread
		// whichever thread delivers this callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//上传失败：不再等待提交
				isPutBtn = false;
				hideProgressDialog();
				T.showShort(context, "图片上传失败，请重试!");
			}
		});
	}

	/**
	 * A fresh null array makes configOk wait for a new upload again, and clearing the local paths
	 * keeps the template in step with that.
	 */
	public void resetOssImgNum(){
		ossImgNum = 0;
		ossImgPath = new String[2];
		//上传地址已清空，图片需重新选择
		shareMouldInfo.setWximage(null);
		shareMouldInfo.setUrlimage(null);
	}

	public int getOssImgNum(){
		return ossImgNum;
	}

	/**
	 * 默认模板
	 */
	public void defaultMould(){
		showProgressDialog();
		// Type 0 asks for the default template. hid sits inside a JSON string in the query, so it
		// goes through jsonStringParam.
		String url = "http://www.server.example:80/bigman/index.php/Service?method=Share/addRss&param={\"type\":\"0\",\"uid\":\"UID\",\"hid\":\"HID\"}"
				.replace("UID",String.valueOf(Global.getWxUser().getUid()))
				.replace("HID",jsonStringParam(hid));
		//请求
		VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						L.e("分享链接:"+jsonObject.toString());
						//获取返回值
						if(JsonFilter.getIsSuccess(context,jsonObject)) {
							// On success the link under data.url is shared with fixed title and
							// content texts and the app logo, by the same routing on shareType as
							// startShare.
							if (shareType == 2) {
								if(WBApiUtils.getWBApiUtils(ShareModelActivity.this).isInstall()){
									WBApiUtils.getWBApiUtils(ShareModelActivity.this).sendMessage(JsonFilter.getString(jsonObject,"data","url"),"大牛直播","直播首选大牛", BitmapFactory.decodeResource(getResources(),
											R.mipmap.ic_logo));
								}else{
									T.showShort(context, context.getString(R.string.weibosdk_demo_not_support_api_hint));
									hideProgressDialog();
								}
							}else {
								WXApiUtils.getWXApiUtils(context).shareUrlToWx(shareType, JsonFilter.getString(jsonObject,"data","url"), "大牛直播", "直播首选大牛", BitmapFactory.decodeResource(getResources(),
										R.mipmap.ic_logo));
							}
						}else {
							hideProgressDialog();
						}
					}
				}, requestError);

	}

	/**
	 * Setting imageType here ties the next picker result to this view and to slot 0.
	 */
	public void setShareIconIv(ImageView iconIv){
		imageType = 0;
		this.shareIconIv = iconIv;
	}
	
	public void setUrlIconIv(ImageView iconIv){
		imageType = 1;
		this.urlIconIv = iconIv;
	}

	/**
	 * 配置完成
	 */
	public void configOk(){
		showProgressDialog();
		//图片未上传完成时，等上传成功后再提交
		if (TextUtils.isEmpty(ossImgPath[0])) {
			isPutBtn = true;
		}else{
			ShareUrlToServer();
		}
	}

	/**
	 * The link is read from data.url in the addRss response. An uninstalled WB client gets a toast
	 * and ends the wait, while the WX path leaves the dialog for onResume to hide.
	 */
	private void startShare(JSONObject jsonObject){
		if (shareType==2){
		if(WBApiUtils.getWBApiUtils(this).isInstall()){
			WBApiUtils.getWBApiUtils(this).sendMessage(JsonFilter.getString(jsonObject,"data","url"),shareMouldInfo.getWxtitle(),shareMouldInfo.getWxcontent(),wxLogo);
		}else{
			T.showShort(context, context.getString(R.string.weibosdk_demo_not_support_api_hint));
			hideProgressDialog();
		}
		}else {
			WXApiUtils.getWXApiUtils(context).shareUrlToWx(shareType, JsonFilter.getString(jsonObject,"data","url"), shareMouldInfo.getWxtitle(), shareMouldInfo.getWxcontent(), wxLogo);
		}
	}

	/**
	 * 分享链接
	 */
	private void ShareUrlToServer(){
		showProgressDialog();
		// Each placeholder sits inside a quoted JSON field, so every value except the numeric uid
		// goes through jsonStringParam to be escaped for JSON and encoded for the URL.
		String url = "http://www.server.example:80/bigman/index.php/Service?method=Share/addRss&param={\"type\":\"TYPE\",\"uid\":\"UID\",\"hid\":\"HID\",\"wx_title\":\"WXTITLE\",\"wx_content\":\"WXCONTENT\",\"wx_imgurl\":\"WXIMGURL\"}"
				.replace("UID", String.valueOf(Global.getWxUser().getUid()))
				.replace("TYPE",jsonStringParam(shareMouldInfo.getType()))
				.replace("HID",jsonStringParam(hid))
				.replace("WXTITLE", jsonStringParam(shareMouldInfo.getWxtitle()))
				.replace("WXCONTENT", jsonStringParam(shareMouldInfo.getWxcontent()))
				.replace("WXIMGURL",jsonStringParam(ossImgPath[0]));
		//请求
		VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						L.e("分享链接:"+jsonObject.toString());
						//获取返回值
						if(JsonFilter.getIsSuccess(context,jsonObject)) {
							// A failed status only hides the dialog; JsonFilter.getIsSuccess gets
							// the context.
							startShare(jsonObject);
						}else {
							hideProgressDialog();
						}
					}
				}, requestError);
	}
	/**
	 * 转义为JSON字符串内容并进行URL编码
	 */
	private static String jsonStringParam(String value){
		// JSONObject.quote escapes the value and wraps it in quotes. The quotes are cut off and
		// the rest is URL-encoded, so a"b becomes "a\"b", then a\"b, then a%5C%22b.
		String quoted = JSONObject.quote(value);
		return Uri.encode(quoted.substring(1, quoted.length() - 1));
	}

	/**
	 * 显示加载框
	 */
	private void showProgressDialog(){
		// The dialog is built once and reused, so repeated show and hide calls act on one
		// instance.
		if (progressDialog == null){
			progressDialog = new ProgressDialog.Builder(context).build();
		}
		progressDialog.show();
	}

	private void hideProgressDialog(){
		if (progressDialog != null){
			progressDialog.dismiss();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Coming back with the WX helper's isWXLogin flag set, and a dialog ever shown, closes the
		// screen. The flag is cleared first so the next resume does not close another screen.
		if (progressDialog != null && WXApiUtils.getWXApiUtils(this).isWXLogin){
			hideProgressDialog();
			WXApiUtils.getWXApiUtils(this).isWXLogin = false;
			exit();
		}else
			hideProgressDialog();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears titleText through the binder's unbind.
		ButterKnife.unbind(this);
	}

	/**
	 * 点击事件
	 */
	public void doClick(View view){
		switch (view.getId()){
			case R.id.back:{
				exit();
				break;
			}
			default:break;
		}
	}

	/**
	 * 退出当前界面
	 */
	private void exit(){
		// Finishing through AppManager also removes the entry that onCreate added.
		appManager.finishActivity(this);
	}

	/**
	 * 物理按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through exit like the back button in the layout does.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			exit();
		}
		// Returning true for every key consumes all key presses, not just back.
		return true;
	}
}
