/*
 * Lists live rooms in a RecyclerView, binding each LivePlayInfo to a row with a background image,
 * head image, nickname, title and a fixed city label. Images load through VolleySingleton, passing
 * the default avatar for both resource arguments. A tap on a row opens a player: a room with cloud
 * type 1 goes to PlayLetvActivity with its RTMP URL, and any other room goes to
 * SimpleRealPlayActivity. Both targets receive the whole room as JSON.
 */
package com.belmelia.elite.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.play.PlayLetvActivity;
import com.belmelia.elite.activity.play.SimpleRealPlayActivity;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.LivePlayInfo;
import com.belmelia.elite.utils.tools.L;

import java.util.List;

public class MapListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private List<LivePlayInfo> result;
    private Context context;

    /**
     * Keeps the caller's list itself; context must be able to start activities, since goPlayRoom
     * calls startActivity on it.
     */
    public MapListAdapter(Context context,List<LivePlayInfo> result) {
        this.mLayoutInflater=LayoutInflater.from(context);
        this.context=context;
        this.result=result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.fragment_map_list_item,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        L.e("onBindViewHolder","位置:"+position);
        ViewHolder vholder=(ViewHolder)holder;
        // final so the click listener can capture this row's room; a fresh listener replaces the
        // old one on each rebind, so a recycled row opens its current room.
        final LivePlayInfo livePlayInfo=result.get(position);
        VolleySingleton.getVolleySingleton(context).getImageLoaderByNet(livePlayInfo.getTitle_url(), vholder.background, R.mipmap.default_avator, R.mipmap.default_avator);
        VolleySingleton.getVolleySingleton(context).getImageLoaderByNet(livePlayInfo.getHead_url(), vholder.userhead, R.mipmap.default_avator, R.mipmap.default_avator);
        vholder.nickname.setText(livePlayInfo.getNickname());
        vholder.title.setText(livePlayInfo.getTitle());
        // The city is always this constant text, not a field of the room.
        vholder.city.setText("中国");
        vholder.allRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPlayRoom(livePlayInfo);
            }
        });
    }

    /**
     * 点击列表，跳转到直播室
     */
    private void goPlayRoom(LivePlayInfo livePlayInfo) {
        Intent intent = new Intent();

        if (livePlayInfo.getCloud_type() == 1) { // 乐视，跳转视频播放界面
            intent.setClass(context, PlayLetvActivity.class);
            Bundle mBundle = new Bundle();
            // playMode and path go inside a Bundle stored under the data extra, not as top-level
            // extras.
            mBundle.putInt("playMode", 4101);
            mBundle.putString("path", livePlayInfo.getLive_rtmp_url());
            intent.putExtra("data", mBundle);
        } else { // 跳转直播界面
            intent.setClass(context, SimpleRealPlayActivity.class);
        }
        // Set after the branch so either target gets the room serialized by fastjson under the
        // same key.
        intent.putExtra("real_play_room_info", JSON.toJSONString(livePlayInfo));
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Default type only, so all rows use one layout and one ViewHolder.
        return super.getItemViewType(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.fmap_list_userhead_civ)
        CircularImageView userhead;
        @Bind(R.id.fmap_list_city_tv)
        TextView city;
        @Bind(R.id.fmap_list_title_tv)
        TextView title;
        @Bind(R.id.fmap_list_nickname_tv)
        TextView nickname;
        @Bind(R.id.fmap_list_bg_iv)
        ImageView background;
        @Bind(R.id.fmap_maplist_rl)
        RelativeLayout allRl;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @Bind fields from the row view; they stay null until this runs.
            ButterKnife.bind(this,itemView);
        }
    }
}
