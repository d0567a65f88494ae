/*
 * Shows a grid of share templates, one row per GetShareMouldInfo, each with a background image
 * loaded from the network and a go button. Tapping go stores the item's type on the shared
 * ShareMouldInfo. Type "0" goes straight to ShareMouldActivity.defaultMould. Any other type starts
 * a chain of two dialogs: the first collects a title, content and icon into the wx fields, and
 * only after it succeeds does the second collect a title, content and cover into the url fields.
 * The second dialog ends by calling configOk. Adapter and activity share the ShareMouldInfo object
 * and the activity's image counter, which the first step resets and the second step checks before
 * picking.
 */
package com.belmelia.elite.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.share.ShareMouldActivity;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.GetShareMouldInfo;
import com.belmelia.elite.entity.ShareMouldInfo;
import com.belmelia.elite.utils.tools.GlideLoader;
import com.belmelia.elite.utils.tools.T;
import com.belmelia.elite.utils.tools.Tools;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.util.Random;

public class ShareMouldAdapter extends ArrayAdapter<GetShareMouldInfo> {

	private static final String TAG = "SampleAdapter";
	private final LayoutInflater mLayoutInflater;
	private final Random mRandom;
	/**
	 * Used as the Context and as the callback target for defaultMould, configOk, the image counter
	 * and the two image-view setters.
	 */
	private ShareMouldActivity context;
	/**
	 * The caller's object is held, not replaced; both dialogs prefill from it and write accepted
	 * values into it.
	 */
	private ShareMouldInfo shareMouldInfo;

	/**
	 * Static, so the ratios stored per position are shared by every instance of this adapter.
	 */
	private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();

	public ShareMouldAdapter(ShareMouldActivity context, int textViewResourceId,ShareMouldInfo shareMouldInfo) {
		// The resource id only reaches ArrayAdapter; getView inflates share_mould_item itself.
		super(context, textViewResourceId);
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
		mRandom = new Random();
		this.shareMouldInfo = shareMouldInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled row carries its holder in its tag, so the view lookups run only on inflation.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.share_mould_item, parent, false);
			vh = new ViewHolder();
			vh.mouldBgIv =(DynamicHeightImageView)convertView.findViewById(R.id.share_bg_iv);
			vh.btnGo= (ImageView)convertView.findViewById(R.id.btn_go);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final GetShareMouldInfo info = getItem(position);
		// The image load runs on every call, with ic_logo passed for both drawable arguments.
		VolleySingleton.getVolleySingleton(context).getImageLoaderByNet(info.getUrl(), vh.mouldBgIv,R.mipmap.ic_logo,R.mipmap.ic_logo);
		// The listener is replaced on every call, so a recycled button acts on the info captured
		// for this position.
		vh.btnGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type is saved before branching, so the activity sees it whichever path runs.
				// Only the exact string "0" skips the dialogs.
				shareMouldInfo.setType(info.getType());
				if(info.getType().equals("0")){
					context.defaultMould();
				}else{
					showShareConfigDialog();
				}
			}
		});
		return convertView;
	}

	/*********************添加分享标题与icon********************/
	private void showShareConfigDialog(){
		// Resets the activity's counter each time step one opens. The cover picker in step two
		// stays refused while it reads 0.
		context.resetOssImgNum();
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflated without a parent because MaterialDialog hosts it as its custom view.
		View configview = layoutInflater.inflate(R.layout.util_share_config_dialog,null);
		final ConfigViewHolder viewHolder = new ConfigViewHolder(configview);
		// Only non-empty saved values are filled in, so reopening shows the last accepted text and
		// empty values keep the layout defaults.
		if(!TextUtils.isEmpty(shareMouldInfo.getWxtitle())){
			viewHolder.title.setText(shareMouldInfo.getWxtitle());
		}
		if(!TextUtils.isEmpty(shareMouldInfo.getWxcontent())){
			viewHolder.content.setText(shareMouldInfo.getWxcontent());
		}
		if(!TextUtils.isEmpty(shareMouldInfo.getUrlimage())){
			VolleySingleton.getVolleySingleton(context).getImageLoaderByNet(shareMouldInfo.getUrlimage(),viewHolder.image,R.mipmap.work_add,R.mipmap.work_add);
		}
		// The dialog is kept so the next-button listener can dismiss it.
		final MaterialDialog dialog = new MaterialDialog.Builder(context)
				.customView(configview,false).title("一、链接设置").show();

		viewHolder.nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String  title = viewHolder.title.getText().toString();
				String  content = viewHolder.content.getText().toString();
				// Checks run in order: title, then content, then the saved icon via getWximage.
				// The first failure passes its message to T.showShort and returns, leaving the
				// dialog open and nothing saved.
				if(TextUtils.isEmpty(title)){
					T.showShort(context, "标题输入不能为空");
				}else if(TextUtils.isEmpty(content)){
					T.showShort(context, "内容输入不能为空");
				}
				else if(TextUtils.isEmpty(shareMouldInfo.getWximage())){
					T.showShort(context, "请先选择图标");
				}
				else{
					// Step one's text is saved only after all checks pass. The first dialog is
					// dismissed before the second opens, so the two never stack.
					shareMouldInfo.setWxtitle(title);
					shareMouldInfo.setWxcontent(content);
					dialog.dismiss();
					showShareUrlConfigDialog();
				}
			}
		});
		// The activity gets step one's image view, since the picker is opened on the activity, not
		// the adapter.
		context.setShareIconIv(viewHolder.image);
		viewHolder.chooseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the picker only when Tools.isClick() returns true. It is set for single
				// selection with cropping and a camera option, and saves taken photos under
				// /joyp/pictures.
				if(Tools.isClick()){
					//图片加载器
					ImageConfig imageConfig
							= new ImageConfig.Builder(new GlideLoader())
							.singleSelect()
							.crop()
							// 是否显示拍摄图片
							.showCamera()
							.titleBgColor(context.getResources().getColor(R.color.white))
							.titleSubmitTextColor(context.getResources().getColor(R.color.theme))
							.titleTextColor(context.getResources().getColor(R.color.theme))
							.steepToolBarColor(context.getResources().getColor(R.color.notification))
							// 拍摄图片保存的目录
							.filePath("/joyp/pictures")
							.build();
					ImageSelector.open(context, imageConfig);   // 开启图片选择器
				}
			}
		});
	}
	/**
	 * Binds the first-step dialog; fields are usable only after the constructor has run.
	 */
	class ConfigViewHolder{
		@Bind(R.id.share_config_title) EditText title;
		@Bind(R.id.share_config_content) EditText content;
		@Bind(R.id.share_config_image) ImageView image;
		@Bind(R.id.choose_config_pic) LinearLayout chooseBtn;
		@Bind(R.id.share_config_next_btn) Button nextBtn;

		ConfigViewHolder(View view){
			ButterKnife.bind(this,view);
		}
	}

	/**
	 * Same ids as ConfigViewHolder, but bound to the util_share_config_dialog_url layout used by
	 * step two.
	 */
	class ConfigUrlViewHolder{
		@Bind(R.id.share_config_title) EditText title;
		@Bind(R.id.share_config_content) EditText content;
		@Bind(R.id.share_config_image) ImageView image;
		@Bind(R.id.choose_config_pic) LinearLayout chooseBtn;
		@Bind(R.id.share_config_next_btn) Button nextBtn;

		ConfigUrlViewHolder(View view){
			ButterKnife.bind(this,view);
		}
	}
	/**
	 * Step two: reached only from step one's successful next press, after the wx title and content
	 * have been saved.
	 */
	private void showShareUrlConfigDialog(){
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View configview = layoutInflater.inflate(R.layout.util_share_config_dialog_url,null);
		final ConfigUrlViewHolder viewHolder = new ConfigUrlViewHolder(configview);
		// Prefills from the url fields, and only with non-empty values, so a second pass through
		// shows what was accepted before.
		if(!TextUtils.isEmpty(shareMouldInfo.getUrltitle())){
			viewHolder.title.setText(shareMouldInfo.getUrltitle());
		}
		if(!TextUtils.isEmpty(shareMouldInfo.getUrlcontent())){
			viewHolder.content.setText(shareMouldInfo.getUrlcontent());
		}
		if(!TextUtils.isEmpty(shareMouldInfo.getUrlimage())){
			// Step one also loads getUrlimage into its image view, so both dialogs start from the
			// same saved cover.
			VolleySingleton.getVolleySingleton(context).getImageLoaderByNet(shareMouldInfo.getUrlimage(),viewHolder.image,R.mipmap.work_add,R.mipmap.work_add);
		}
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
				.customView(configview,false).title("二、内容设置");
		final MaterialDialog dialog = builder.show();
		viewHolder.nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String  title = viewHolder.title.getText().toString();
				String  content = viewHolder.content.getText().toString();
				// Checks run in order: title, then content, then the saved cover via getUrlimage.
				// A failure reports its message and keeps the dialog open with nothing saved.
				if(TextUtils.isEmpty(title)){
					T.showShort(context, "标题输入不能为空");
				}else if(TextUtils.isEmpty(content)){
					T.showShort(context, "内容输入不能为空");
				}
				else if(TextUtils.isEmpty(shareMouldInfo.getUrlimage())){
					T.showShort(context, "请先选择封面");
				}
				else{
					// The url title and content are saved only when all checks pass. The dialog is
					// dismissed before configOk, which ends the chain.
					shareMouldInfo.setUrltitle(title);
					shareMouldInfo.setUrlcontent(content);
					dialog.dismiss();
					context.configOk();
				}
			}
		});
		// Passes step two's image view through a separate setter from step one's, so the activity
		// can tell which dialog the picked image belongs to.
		context.setUrlIconIv(viewHolder.image);
		viewHolder.chooseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Tools.isClick()) {
					// A counter still at 0, as resetOssImgNum left it, refuses the cover picker.
					// The message asks the user to wait for the icon upload and try again.
					if(context.getOssImgNum()==0){
						T.showShort(context, "请先等待图标上传完成再重试一遍!");
					}else{
						ImageConfig imageConfig
								= new ImageConfig.Builder(new GlideLoader())
								.singleSelect()
								.crop()
								// 是否显示拍摄图片
								.showCamera()
								.titleBgColor(context.getResources().getColor(R.color.white))
								.titleSubmitTextColor(context.getResources().getColor(R.color.theme))
								.titleTextColor(context.getResources().getColor(R.color.theme))
								.steepToolBarColor(context.getResources().getColor(R.color.notification))
								// 拍摄图片保存的目录
								.filePath("/joyp/pictures")
								.build();
						ImageSelector.open(context, imageConfig);   // 开启图片选择器
					}
				}
			}
		});
	}


	/***********************计算图片高度**********************/

	private double getPositionRatio(final int position) {
		// The default 0.0 marks a ratio not yet computed; generated ratios are never below 1.0, so
		// no stored value equals it. Example: nextDouble 0.6 gives 0.3 + 1.0 = 1.3, which is kept
		// for that position.
		double ratio = sPositionHeightRatios.get(position, 0.0);
		// if not yet done generate and stash the columns height
		if (ratio == 0) {
			ratio = getRandomHeightRatio();
			sPositionHeightRatios.append(position, ratio);
			Log.d(TAG, "getPositionRatio:" + position + " ratio:" + ratio);
		}
		return ratio;
	}

	private double getRandomHeightRatio() {
		// nextDouble lies in [0, 1); halving and adding 1.0 gives a value in [1.0, 1.5).
		return (mRandom.nextDouble() / 2.0) + 1.0; // height will be 1.0 - 1.5 the width
	}

	/**
	 * Cached in each row's tag so recycled rows reuse these two views without looking them up
	 * again.
	 */
	static class ViewHolder {
		DynamicHeightImageView mouldBgIv;
		ImageView btnGo;
	}

}
