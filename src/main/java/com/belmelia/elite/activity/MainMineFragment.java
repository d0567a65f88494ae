/*
 * Shows the signed-in user's profile page: avatar, uid, nickname with a sex icon, follow and fan
 * counts, a subscription count and a local video count. onCreateView binds the views, and
 * onActivityCreated wires click handlers that open the account, notice, follow/fans, local video
 * and settings screens. Each onResume reloads the data: it reads the user from Global, fills the
 * fields it can fill at once and starts two Volley requests. Their listeners fill the
 * subscription, follow and fan counts. Opening local videos first needs READ_EXTERNAL_STORAGE,
 * requested here and completed in onRequestPermissionsResult.
 */
package com.belmelia.elite.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.mine.AccountManagementActivity;
import com.belmelia.elite.activity.mine.AccountNoticeActivity;
import com.belmelia.elite.activity.mine.AccountSettingsActivity;
import com.belmelia.elite.activity.mine.LocalVideoActivity;
import com.belmelia.elite.activity.mine.MineFansActivity;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.NoticeInfo;
import com.belmelia.elite.entity.WxUser;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.Tools;

import org.json.JSONObject;

/**
 * 我的
 */
public class MainMineFragment extends Fragment {
	private static final String TAG = "MainMineFragment";
	/**
	 * Ties the storage permission request made in the local video handler to its result in
	 * onRequestPermissionsResult.
	 */
	private static final int VIDEO_REQUEST_CODE = 2234;

	/**
	 * The cast requires the host activity to be a MainActivity; any other host fails here with a
	 * ClassCastException. The field is also needed for scanFile.
	 */
	private MainActivity context = null;
	@Bind(R.id.title_text) TextView titleText;
	@Bind(R.id.fmine_live_tv) TextView liveCountTv;
	@Bind(R.id.fmine_subscribe_tv) TextView subscribeCountTv;
	@Bind(R.id.fmine_level_tv) TextView levelCountTv;
	@Bind(R.id.fmine_money_tv) TextView moneyCountTv;
	@Bind(R.id.fmine_account_tv) TextView accountCountTv;
	
	@Bind(R.id.fmine_userinfo_ll) LinearLayout userInfoBgLl;
	@Bind(R.id.fmine_user_icon_image) CircularImageView userIconIv;
	@Bind(R.id.fmine_uid_tv) TextView uidTv;
	@Bind(R.id.fmine_nickname_tv) TextView nicknameTv;
	@Bind(R.id.fmine_follow_count) TextView followCountTv;
	@Bind(R.id.fmine_fans_count) TextView fansCountTv;
	@Bind(R.id.fmine_notice_iv) ImageView noticeIv;

	@Bind(R.id.fmine_local_iv) ImageView localIv;
	@Bind(R.id.fmine_local_tv) TextView localTv;
	@Bind(R.id.fmine_setting_ll) LinearLayout settingLl;

	private Intent intent = null;
	private WxUser mWxUser;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = (MainActivity)getActivity();
		initView();
	}

	private void initView() {
		titleText.setText(R.string.mime_top_title);

		userIconIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, AccountManagementActivity.class));
			}
		});
		
		noticeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, AccountNoticeActivity.class));
			}
		});
		
		followCountTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(context, MineFansActivity.class);
				intent.putExtra(MineFansActivity.FANS_EXTRA, false);
				startActivity(intent);
			}
		});
		
		fansCountTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(context, MineFansActivity.class);
				intent.putExtra(MineFansActivity.FANS_EXTRA, true);
				startActivity(intent);
			}
		});
		
		localIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When Tools.isClick returns false, the tap is ignored before any permission
				// check.
				if(!Tools.isClick()) {
					return;
				}
				
				if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					// The request goes through the activity. This fragment's
					// onRequestPermissionsResult then continues the flow.
					ActivityCompat.requestPermissions(MainMineFragment.this.getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, VIDEO_REQUEST_CODE);
				} else {
					// scanFile runs before LocalVideoActivity opens, the same order used after the
					// permission result.
					context.scanFile(null);
					intent = new Intent(context, LocalVideoActivity.class);
					startActivity(intent);
				}
			}
		});
		
		settingLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(context, AccountSettingsActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Loading here rather than once at creation refreshes the profile every time the page
		// comes back into view.
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		// Global.getWxUser must return a user here, since init dereferences it at once for the
		// avatar URL, uid, nickname and sex.
		mWxUser = Global.getWxUser();
		
		VolleySingleton.getVolleySingleton(context).addBitmapRequest(mWxUser.getHeadimgurl(), userIconIv, 60, 60);
		
		// The uid replaces the UID placeholder inside the JSON param of the query string. For
		// example, a uid of 10 gives param={"uid":"10"}.
		VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET, "http://www.service.example:80/bigman/index.php/Service?method=Herald/personalList&param={\"uid\":\"UID\"}".replace("UID", String.valueOf(Global.getWxUser().getUid())), 
				null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				// Skipped once the view is destroyed, when the bound fields are null.
				if (subscribeCountTv == null || !JsonFilter.getIsSuccess(context, jsonObject)) {
					return;
				}
				// The subscription count is the length of the data array plus the suffix 个, so
				// four entries show as 4个.
				subscribeCountTv.setText(JSON.parseArray(JsonFilter.getString(jsonObject, "data"), NoticeInfo.class).size()+"个");
			}
		});
			
		
		// This works only while the layout text still contains the placeholder UID. After the
		// first resume the text holds the number, and later calls leave it unchanged.
		uidTv.setText(uidTv.getText().toString().replace("UID", String.valueOf(mWxUser.getUid())));
		nicknameTv.setText(mWxUser.getNickname());
		// The counts show 0 until the User/getInfo response below replaces them.
		followCountTv.setText(String.format(getResources().getString(R.string.mime_follow_count), 0));
		fansCountTv.setText(String.format(getResources().getString(R.string.mime_fans_count), 0));
		localTv.setText(String.format(getResources().getString(R.string.mime_local_video_count), getLocalVideoCount()));
		
		// A sex value of "2" picks mine_sex_2 and any other value keeps mine_sex_1. getSex must
		// not return null.
		int drawableId = R.mipmap.mine_sex_1;
		if(mWxUser.getSex().equals("2")){
			drawableId = R.mipmap.mine_sex_2;
		}
		nicknameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(drawableId), null);
		
		//api/service?method=user/getInfo&param={"uid":"10"}
		VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET, "http://www.service.example:80/bigman/index.php/Service?method=User/getInfo&param={\"uid\":\"UID\"}".replace("UID", String.valueOf(mWxUser.getUid())), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				// The listener may run after the view is destroyed, when the bound fields are null.
				if (followCountTv == null || !JsonFilter.getIsSuccess(context, jsonObject)) {
					return;
				}

				// care_num fills the follow count and fans_num the fan count, both read from the
				// data object of the response.
				followCountTv.setText(String.format(getResources().getString(R.string.mime_follow_count), JsonFilter.getInt(jsonObject, "data", "care_num")));
				fansCountTv.setText(String.format(getResources().getString(R.string.mime_fans_count), JsonFilter.getInt(jsonObject, "data", "fans_num")));
			}
		});
	}
	
	/**
	 * Queries MediaStore synchronously for external videos whose DATA path contains PalTV, matched
	 * by the LIKE pattern with % on both sides. A null cursor gives 0, and the cursor is closed
	 * once counted.
	 */
	private int getLocalVideoCount() {
		int count = 0;
		Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media.DATA + " like?", new String[] { "%PalTV%" }, null);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the request code is checked, not grantResults, so the local video screen opens
		// whether or not the permission was granted.
		if (requestCode == VIDEO_REQUEST_CODE) {
			context.scanFile(null);
			intent = new Intent(context, LocalVideoActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		// Binding here, before onActivityCreated and onResume, is what makes the fields that
		// initView and init use non-null.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulling the bound fields here is what the response listeners' null checks detect when a
		// reply arrives late.
		ButterKnife.unbind(this);
	}
}
