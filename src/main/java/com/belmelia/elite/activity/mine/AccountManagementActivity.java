/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex and phone binding, and
 * offers logout. The data is read from the shared Global.getWxUser() object and re-rendered on
 * every onResume. Each edit is sent to a remote service as a GET request. On success the shared
 * user object is updated and saved through SPObject under "wxuser". A new avatar follows this
 * path: storage permission check, ImageSelector, onActivityResult, an OSS upload on a background
 * thread, the onSuccess callback, and finally modifyUserInfo with the uploaded image's public URL.
 */
package com.belmelia.elite.activity.mine;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.Request;
import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.elite.BaseActivity;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.login.LoginActivity;
import com.belmelia.elite.activity.login.MobileRegistActivity;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.WxUser;
import com.belmelia.elite.utils.manager.AppManager;
import com.belmelia.elite.utils.oss.PutObjectSamples;
import com.belmelia.elite.utils.socket.WebSocketUitls;
import com.belmelia.elite.utils.tools.GlideLoader;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.L;
import com.belmelia.elite.utils.tools.SPObject;
import com.belmelia.elite.utils.tools.SPPrivateUtils;
import com.belmelia.elite.utils.tools.T;
import com.belmelia.elite.utils.tools.Tools;
import com.belmelia.elite.utils.tools.UIUtils;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.util.List;

import org.json.JSONObject;

/**
 * @Description 账号管理
 */
public class AccountManagementActivity extends BaseActivity implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
	
	/**
	 * Tag passed to L.e for this screen's log lines.
	 */
	private final static String TAG = "AccountManagementActivity";
	
	@Bind(R.id.title_text)
	TextView titleText;
	
	@Bind(R.id.logout_btn)
	TextView logoutBtn;
	
	@Bind(R.id.nickname_text)
	TextView nicknameText;
	
	@Bind(R.id.edit_nickname_layout)
	LinearLayout editNicknameLayout;
	
	@Bind(R.id.option_platform_layout)
	LinearLayout platformBindingLayout;
	
	@Bind(R.id.sex_text)
	TextView sexText;
	
	@Bind(R.id.platform_text)
	TextView phoneText;
	
	@Bind(R.id.edit_sex_layout)
	LinearLayout editSexLayout;
	
	@Bind(R.id.user_icon_image)
	CircularImageView userIconImage;
	
	@Bind(R.id.edit_user_icon)
	LinearLayout editUserIcon;
	
	private AppManager appManager = null;
	private Context context = null;
	/**
	 * Shared by the logout and phone-binding handlers; each handler overwrites it before starting
	 * an activity.
	 */
	private Intent intent = null;
	private PutObjectSamples ossPutObj;
	/**
	 * Set in onSuccess to the public URL of the last uploaded avatar, then sent to the server.
	 */
	private String ossImgPath = ""; // OSS服务器中的头像地址
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_account_management);
		// Must follow setContentView so the bound ids are present in the inflated layout.
		ButterKnife.bind(this);
		context = this;
		appManager = AppManager.getInstance();
		// Registering with AppManager lets exit() finish this screen through the same manager.
		appManager.addActivity(this);
		UIUtils.steepToolBar(this);
		// Uses the application context. This activity is passed later as the upload callback,
		// which is why it implements OSSCompletedCallback.
		ossPutObj = new PutObjectSamples(this.getApplicationContext());
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-renders from the shared user object each time the screen returns to the foreground,
		// for example after MobileRegistActivity closes.
		initUserData();
	}

	private void init () {
		titleText.setText(R.string.account_management);
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every handler in init only acts when Tools.isClick() returns true.
				if(Tools.isClick()) {
					new AlertDialogWrapper.Builder(context)
					.setTitle("退出登录")
					.setMessage("是否确认退出登录？")
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Logout clears private preferences, opens the login screen,
							// disconnects the web socket and clears the global user. The activity
							// finishes last.
							SPPrivateUtils.clear(context);
							intent = new Intent(context,LoginActivity.class);
							startActivity(intent);
							dialog.dismiss();
							WebSocketUitls.getWSC().disconnect();
							Global.clearWxUser();
							finish();
						}
					})
					.show();
				}
			}
		});

		editNicknameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Tools.isClick()) {
					new MaterialDialog.Builder(context)
							.title(R.string.nickname)
							.negativeText(R.string.cancel)
							.inputType(InputType.TYPE_CLASS_TEXT)
							.inputRangeRes(1, 14, R.color.red)
							.input("请填写昵称", nicknameText.getText().toString(), new MaterialDialog.InputCallback() {
								@Override
								public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
									// The label is updated before the server answers. If the
									// request fails, the label keeps the new text while the shared
									// user keeps the old one until initUserData runs again.
									nicknameText.setText(input);
									modifyUserInfo(null, nicknameText.getText().toString(), null);
								}
							}).show();
				}
			}
		});

		// 平台绑定
		platformBindingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Tools.isClick()) {
					intent = new Intent(context, MobileRegistActivity.class);
					startActivity(intent);
				}
			}
		});

		// 选择性别
		editSexLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Tools.isClick()) {
					final String[] sexList = {"男", "女"};
					new MaterialDialog.Builder(context)
							.title("请选择性别")
							.items(sexList)
							.itemsCallbackSingleChoice(Integer.valueOf(Global.getWxUser().getSex()) - 1, new MaterialDialog.ListCallbackSingleChoice() {
								@Override
								public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
									// Index to server value is which + 1, so choosing "女" (which =
									// 1) sends sex 2. Returning true accepts the selection.
									if (which < sexList.length) {
										sexText.setText(sexList[which]);
										modifyUserInfo(Integer.valueOf(which + 1), null, null);
									}
									return true;
								}
							})
							.negativeText(R.string.cancel)
							.positiveText(R.string.confirm)
							.show();
				}
			}
		});

		editUserIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Tools.isClick()) {
					// Writing external storage is requested first with request code 100.
					// onRequestPermissionsResult opens the same selector once it is granted.
					if (ContextCompat.checkSelfPermission(context,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(AccountManagementActivity.this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								100);
					} else {
						// Single selection with cropping and a camera entry. The same
						// configuration is built in onRequestPermissionsResult, so both copies
						// need to change together.
						ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
								.singleSelect()
								.crop()
								.showCamera()
								.titleBgColor(getResources().getColor(R.color.white)) // 选择器标题头背景颜色
								.titleSubmitTextColor(getResources().getColor(R.color.theme)) // 选择器标题"确定"按钮文本颜色
								.titleTextColor(getResources().getColor(R.color.theme)) // 选择器标题字体颜色
								.steepToolBarColor(getResources().getColor(R.color.notification)) // 选择器标题状态栏颜色
								.filePath("/joyp/pictures") // Image save path
								.build();
						ImageSelector.open(AccountManagementActivity.this, imageConfig);
					}
				}
			}
		});
	}

	/**
	 * @Description 加载个人信息
	 */
	private void initUserData() {
        WxUser wxUser = Global.getWxUser();
        // The avatar URL from the shared user is loaded into the circular image at 60 by 60.
        VolleySingleton.getVolleySingleton(this).addBitmapRequest(wxUser.getHeadimgurl(), userIconImage, 60, 60);
        nicknameText.setText(wxUser.getNickname());
        L.e(TAG, "手机:" + wxUser.getPhone());
        // Sex values other than "1" or "2" leave the label as it was.
        if(wxUser.getSex().equals("1")) {
            sexText.setText("男");
        } else if (wxUser.getSex().equals("2")) {
            sexText.setText("女");
        }
		// With no phone, the row opens MobileRegistActivity. With a phone, the number is shown and
		// the listener is removed, so the row does nothing. Because onResume runs after onCreate,
		// this replaces the listener set in init.
		if (TextUtils.isEmpty(wxUser.getPhone())) {
			platformBindingLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Tools.isClick()) {
						startActivity(new Intent(context, MobileRegistActivity.class));
					}
				}
			});

		} else {
			phoneText.setText(wxUser.getPhone());
			platformBindingLayout.setOnClickListener(null);
		}
	}

	/**
	 * @Description 修改个人信息
	 */
	private void modifyUserInfo(final Integer gender,final String nickName, final String imageurl) {
		// Sends one field per call, checked in order gender, nickname, image URL; the first
		// non-null argument wins. If all three are null, nothing is sent.
		if (gender != null) {
			VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET,
					"http://www.service.example:80/bigman/index.php/Service?method=User/sexSave&param={\"uid\":\"UID\",\"sex\":\"SEX\"}".replace("UID", "" + Global.getWxUser().getUid()).replace("SEX", String.valueOf(gender)), null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(final JSONObject jsonObject) {
							L.e(TAG, jsonObject.toString());
							// The result is applied on the UI thread. Only a successful response
							// updates and saves the shared user; otherwise the server's errmsg is
							// shown as a toast.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (JsonFilter.getIsSuccess(context, jsonObject)) {
										Global.getWxUser().setSex(String.valueOf(gender));
										SPObject.saveObject(context, "wxuser", Global.getWxUser());
									} else {
										T.showShort(context, JsonFilter.getString(jsonObject, "errmsg"));
									}
								}
							});
						}
					});
		} else if (nickName != null) {
			VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET,
					"http://www.service.example:80/bigman/index.php/Service?method=User/nicknameSave&param={\"uid\":\"UID\",\"nickname\":\"NICKNAME\"}".replace("UID", "" + Global.getWxUser().getUid()).replace("NICKNAME", Uri.encode(nickName)), null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(final JSONObject jsonObject) {
							L.e(TAG, jsonObject.toString());
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (JsonFilter.getIsSuccess(context, jsonObject)) {
										Global.getWxUser().setNickname(nickName);
										SPObject.saveObject(context, "wxuser", Global.getWxUser());
									} else {
										T.showShort(context, JsonFilter.getString(jsonObject, "errmsg"));
									}
								}
							});
						}
					});
		} else if (imageurl != null) {
			VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET,
					"http://www.service.example:80/bigman/index.php/Service?method=User/headurlSave&param={\"uid\":\"UID\",\"head_url\":\"HEADIMG\"}".replace("UID", "" + Global.getWxUser().getUid()).replace("HEADIMG", imageurl), null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(final JSONObject jsonObject) {
							L.e(TAG, jsonObject.toString());
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (JsonFilter.getIsSuccess(context, jsonObject)) {
										// On success the avatar is reloaded from the new URL
										// before the shared user is updated and saved.
										VolleySingleton.getVolleySingleton(context).addBitmapRequest(imageurl, userIconImage, 60, 60);
										Global.getWxUser().setHeadimgurl(imageurl);
										SPObject.saveObject(context, "wxuser", Global.getWxUser());
									} else {
										T.showShort(context, JsonFilter.getString(jsonObject, "errmsg"));
									}
								}
							});
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode
			, Intent data) {
		// 1002: 图片选择器的请求码
		if (requestCode == ImageSelector.IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK && data != null) {
				List<String> pathList = data.getStringArrayListExtra(ImageSelector.EXTRA_RESULT);
				// Only the first path is used, matching the selector's single-select setting.
				if (pathList != null && pathList.size() > 0) {
					final String imagePath = pathList.get(0);
					Glide.with(context).load(imagePath).centerCrop().placeholder(R.mipmap.default_avator).into(userIconImage);
					userIconImage.setImageResource(R.mipmap.ic_logo);
					// 利用OSS图片上传
					new Thread(new Runnable() {
						@Override
						public void run() {
							ossPutObj.initPutObjectData("yueqiu/user/UID/".replace("UID",String.valueOf(Global.getWxUser().getUid())) +
									imagePath.substring(imagePath.lastIndexOf("/") + 1), imagePath)
									.asyncPutObjectFromLocalFile(AccountManagementActivity.this);
						}
					}).start();
				}
			}
		}
		// super receives every result, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSuccess(PutObjectRequest request, PutObjectResult result) {
		// The public URL is a fixed host prefix plus the object key, then it is saved to the
		// profile through modifyUserInfo.
		ossImgPath = "http://media.example/" + request.getObjectKey();
		modifyUserInfo(null, null, ossImgPath);
	}

	@Override
	public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 100 is the code used in the avatar handler. The selector opens only if the first result
		// is granted; otherwise a toast asks for the permission.
		if (requestCode == 100) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
						.singleSelect()
						.crop()
						.showCamera()
						.titleBgColor(getResources().getColor(R.color.white)) // 选择器标题头背景颜色
						.titleSubmitTextColor(getResources().getColor(R.color.theme)) // 选择器标题"确定"按钮文本颜色
						.titleTextColor(getResources().getColor(R.color.theme)) // 选择器标题字体颜色
						.steepToolBarColor(getResources().getColor(R.color.notification)) // 选择器标题状态栏颜色
						.filePath("/joyp/pictures") // Image save path
						.build();
				ImageSelector.open(AccountManagementActivity.this, imageConfig);
			} else {
				T.showShort(context, "请先授予访问相册权限!");
			}
		}
	}

	/********************************** 界面事件 **********************************/
	public void doClick(View view) {
		// Only the back view's id is handled; clicks from any other view are ignored.
		switch (view.getId()) {
			case R.id.back:
				exit();
				break;
		}
	}

	private void exit() {
		// Finishes through AppManager, the same manager this activity registered with in onCreate.
		appManager.finishActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed to exit(). Any other key returns false without
		// calling super.
		boolean key = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			key = true;
		}
		return key;
	}
}
