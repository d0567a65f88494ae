/*
 * Shows a grid of share templates, one row per GetShareMouldInfo, each with a background image
 * loaded from the network and a go button. Tapping go stores the item's type on the shared
 * ShareMouldInfo. For type "0" it then hands control straight to the ShareModelActivity; for any
 * other type it opens a dialog that collects a title, a content text and an icon. On success the
 * dialog writes the text back into the same ShareMouldInfo and calls configOk on the activity, so
 * adapter and activity share that object as their state.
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
import com.belmelia.elite.activity.share.ShareModelActivity;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.GetShareMouldInfo;
import com.belmelia.elite.entity.ShareMouldInfo;
import com.belmelia.elite.utils.tools.GlideLoader;
import com.belmelia.elite.utils.tools.T;
import com.belmelia.elite.utils.tools.Tools;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.util.Random;

public class ShareLiveAdapter extends ArrayAdapter<GetShareMouldInfo> {

	private static final String TAG = "SampleAdapter";
	private final LayoutInflater mLayoutInflater;
	private final Random mRandom;
	/**
	 * Used both as the Context for inflating and dialogs and as the callback target for
	 * defaultMould, configOk, resetOssImgNum and setShareIconIv.
	 */
	private ShareModelActivity context;
	/**
	 * The caller's object is held here and is read to prefill the dialog and written with accepted
	 * values, so the activity sees every change.
	 */
	private ShareMouldInfo shareMouldInfo;

	/**
	 * Static, so the ratios stored per position are shared by every instance of this adapter for
	 * as long as the class stays loaded.
	 */
	private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();

	public ShareLiveAdapter(ShareModelActivity context, int textViewResourceId,ShareMouldInfo shareMouldInfo) {
		// The resource id reaches ArrayAdapter, but getView is overridden and inflates
		// share_mould_item itself.
		super(context, textViewResourceId);
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
		mRandom = new Random();
		this.shareMouldInfo = shareMouldInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled row already carries its holder in its tag, so findViewById runs only when a
		// new row is inflated.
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
		// Runs on every call, for new and recycled rows alike, with ic_logo passed for both
		// drawable arguments.
		VolleySingleton.getVolleySingleton(context).getImageLoaderByNet(info.getUrl(), vh.mouldBgIv,R.mipmap.ic_logo,R.mipmap.ic_logo);
		// A new listener is set on every call, so a recycled row's button acts on the info
		// captured for the current position.
		vh.btnGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type is stored before branching, so the activity has it on both paths. Only
				// the exact string "0" skips the dialog.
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
		// Runs each time the dialog opens, before an icon can be picked in it.
		context.resetOssImgNum();
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflated with no parent because MaterialDialog hosts it as its custom view.
		View configview = layoutInflater.inflate(R.layout.util_share_config_dialog,null);
		final ConfigViewHolder viewHolder = new ConfigViewHolder(configview);
		// Only non-empty saved values are filled in; empty ones leave the layout's defaults.
		// Reopening therefore shows the last accepted title and content.
		if(!TextUtils.isEmpty(shareMouldInfo.getWxtitle())){
			viewHolder.title.setText(shareMouldInfo.getWxtitle());
		}
		if(!TextUtils.isEmpty(shareMouldInfo.getWxcontent())){
			viewHolder.content.setText(shareMouldInfo.getWxcontent());
		}
		if(!TextUtils.isEmpty(shareMouldInfo.getUrlimage())){
			VolleySingleton.getVolleySingleton(context).getImageLoaderByNet(shareMouldInfo.getUrlimage(),viewHolder.image,R.mipmap.work_add,R.mipmap.work_add);
		}
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
				.customView(configview,false).title("一、链接设置");
		// show returns the dialog instance, which the next-button listener needs in order to
		// dismiss it.
		final MaterialDialog dialog = builder.show();
		viewHolder.nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String  title = viewHolder.title.getText().toString();
				String  content = viewHolder.content.getText().toString();
				// Checks run in order: title, then content, then the saved icon via getWximage.
				// The first failure passes its message to T.showShort and stops, leaving the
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
					// The text is saved only after all three checks pass. Dismissing comes before
					// configOk, so the activity continues with the dialog closed.
					shareMouldInfo.setWxtitle(title);
					shareMouldInfo.setWxcontent(content);
					dialog.dismiss();
					context.configOk();
				}
			}
		});
		// The activity gets this dialog's image view, since the picker below is opened on the
		// activity, not on the adapter.
		context.setShareIconIv(viewHolder.image);
		viewHolder.chooseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens only when Tools.isClick() returns true. It is set for single
				// selection with cropping and a camera option, and photos it takes are saved under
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
	 * Its fields are filled by ButterKnife in the constructor, so they are usable only after it
	 * returns.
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

	/***********************计算图片高度**********************/

	private double getPositionRatio(final int position) {
		// The default 0.0 serves as the marker for a ratio not yet computed. That works because
		// generated ratios are never below 1.0. Example: nextDouble 0.4 gives 0.2 + 1.0 = 1.2,
		// which is stored and returned for that position from then on.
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
		// nextDouble lies in [0, 1), so the result lies in [1.0, 1.5).
		return (mRandom.nextDouble() / 2.0) + 1.0; // height will be 1.0 - 1.5 the width
	}

	/**
	 * Kept in each row's tag so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		DynamicHeightImageView mouldBgIv;
		ImageView btnGo;
	}

}
