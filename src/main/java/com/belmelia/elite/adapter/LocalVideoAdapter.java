/*
 * Shows a list of local videos in a RecyclerView, where each row holds an icon, title, size text
 * and creation time taken from one LocalVideoInfo. Either constructor keeps the list and uses the
 * activity as the context, and the icon is fetched through VolleySingleton at 80 by 80. Tapping a
 * row calls playLocalVideo with the video's id and URL, but only when the adapter was built with
 * the streaming activity.
 */
package com.belmelia.elite.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belmelia.elite.R;
import com.belmelia.elite.activity.live.SWCodecCameraStreamingActivity;
import com.belmelia.elite.activity.play.SimpleRealPlayActivity;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.LocalVideoInfo;

import java.util.List;

/**
 * recycleview 适配器
 */
public class LocalVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<LocalVideoInfo> videoList;
    private SimpleRealPlayActivity smContext;
    private SWCodecCameraStreamingActivity swContext;

    /**
     * Keeps the caller's list itself rather than a copy; only this constructor sets swContext,
     * which the row click needs.
     */
    public LocalVideoAdapter(SWCodecCameraStreamingActivity context,List<LocalVideoInfo> videoList) {
        this.videoList=videoList;
        this.swContext =context;
        this.context=context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }
    public LocalVideoAdapter(SimpleRealPlayActivity context,List<LocalVideoInfo> videoList) {
        this.videoList=videoList;
        this.smContext =context;
        this.context=context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.live_local_video_item,null));
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an item's id changes whenever rows before it are added
        // or removed.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vholder, int position) {
        ViewHolder holder=(ViewHolder) vholder;
        // final so the click listener below can capture this row's item; position must be below
        // videoList.size().
        final LocalVideoInfo item=videoList.get(position);
        holder.video_name.setText(item.getVideo_title());
        holder.video_size.setText(item.getRemark());
        holder.video_time.setText(item.getCreate_time());
        VolleySingleton.getVolleySingleton(context).addBitmapRequest(item.getPic_url(),holder.video_icon,80,80);

        // A new listener is set on every bind and replaces the one from the holder's previous
        // item, so a recycled row plays its current video.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (swContext!= null) {
                    swContext.playLocalVideo(item.getHvid(),item.getVideo_url());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so all rows share one layout and one ViewHolder class.
        return super.getItemViewType(position);


    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.video_icon)
        ImageView video_icon;
        @Bind(R.id.video_name)
        TextView video_name;
        @Bind(R.id.video_size)
        TextView video_size;
        @Bind(R.id.video_time)
        TextView video_time;
        @Bind(R.id.local_video_rl)
        RelativeLayout relativeLayout;
        public ViewHolder(View view){
            super(view);
            // ButterKnife.bind must run before the styling lines, because it fills the fields they
            // use; titles are cut to one line ending in an ellipsis.
            ButterKnife.bind(this, itemView);
            video_name.setTextSize(16);
            video_name.setEllipsize(TextUtils.TruncateAt.END);
            video_name.setSingleLine();
            video_size.setTextSize(12);
            video_time.setTextSize(12);

        }
    }
}
