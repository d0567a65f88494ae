/*
 * A swipe-enabled list adapter over LocalVideoInfo entries for LocalVideoActivity. Each row shows
 * the video's name, its formatted size, its add time and a thumbnail loaded asynchronously from
 * the video's data path. The upload state comes from isUpload and progress. Only a video that is
 * neither uploaded nor in progress shows an upload button, and that button hands the item and its
 * holder back to the activity's videoUpload. Holders are stored on their row views with setTag and
 * reused when a row is recycled.
 */
package com.belmelia.elite.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmelia.elite.R;
import com.belmelia.elite.activity.mine.LocalVideoActivity;
import com.belmelia.elite.entity.LocalVideoInfo;
import com.belmelia.elite.utils.letvutils.MyVideoThumbLoader;
import com.belmelia.elite.utils.tools.L;
import com.belmelia.elite.utils.tools.Tools;
import com.belmelia.elite.utils.view.BaseSwipListAdapter;

import java.util.List;

public class VideoAdapter extends BaseSwipListAdapter {
	private LocalVideoActivity context;
	private List<LocalVideoInfo> videoList;

	public VideoAdapter(LocalVideoActivity context, List<LocalVideoInfo> list) {
		videoList = list;
		this.context = context;
		mVideoThumbLoader = new MyVideoThumbLoader();
	}

	/**
	 * A single loader, created in the constructor, serves every row.
	 */
	private MyVideoThumbLoader mVideoThumbLoader;

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public LocalVideoInfo getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids follow the list order.
		return position;
	}

	/**
	 * 获取自定义的布局文件的视图
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated only when no recycled view is supplied; a recycled view brings
		// back its holder through the tag set in the ViewHolder constructor.
		if (convertView == null) {
			convertView = View.inflate(context.getApplicationContext(), R.layout.mine_local_video_item, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final LocalVideoInfo item = getItem(position);

		holder.video_name.setText(item.getVideoName());
		holder.video_size.setText(Tools.FormetFileSize(item.getSize()));
		// addtime is multiplied by 1000L in long arithmetic before formatting; for example, 1500
		// becomes 1500000.
		holder.video_time.setText(Tools.getLongToDate(item.getAddtime() * 1000L));
		holder.video_icon.setTag(item.getData());
		mVideoThumbLoader.showThumbByAsynctack(item.getData(), holder.video_icon);

		L.e("PAL", item.toString());
		// The checks run in order, so an uploaded video shows as uploaded whatever its progress. A
		// progress above 0 means an upload is under way, and only the remaining case shows and
		// wires the button. In the other two cases the button is hidden, so a listener left over
		// from a recycled row cannot be clicked.
		if (item.getIsUpload())
		{
			holder.video_upload_tv.setText("已上传");
			holder.video_upload_btn.setVisibility(View.GONE);
		}
		else if (item.getProgress() > 0L)
		{
			holder.video_upload_tv.setText("上传中");
			holder.video_upload_btn.setVisibility(View.GONE);
		}
		else {
			holder.video_upload_tv.setText("未上传");
			holder.video_upload_btn.setVisibility(View.VISIBLE);
			holder.video_upload_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.videoUpload(item , holder);
				}
			});
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView video_icon;
		TextView video_name;
		TextView video_size;
		TextView video_time;
		/**
		 * These two are public so LocalVideoActivity can update the row it received in
		 * videoUpload.
		 */
		public TextView video_upload_tv;
		public Button video_upload_btn;

		public ViewHolder(View view) {
			video_icon = (ImageView) view.findViewById(R.id.video_icon);
			video_name = (TextView) view.findViewById(R.id.video_name);
			video_size = (TextView) view.findViewById(R.id.video_size);
			video_time = (TextView) view.findViewById(R.id.video_time);
			video_upload_tv = (TextView) view.findViewById(R.id.video_upload);
			video_upload_btn = (Button) view.findViewById(R.id.video_upload_btn);

			// Storing the holder as the tag is what lets getView reuse it for a recycled view.
			view.setTag(this);
		}
	}

	/**
	 * 是否开启侧滑效果 如果返回true 开启视频侧滑功能 否则没有侧滑功能.
	 */
	@Override
	public boolean getSwipEnableByPosition(int position) {
		// Every row allows swiping, whatever its position.
		return true;
	}

}
