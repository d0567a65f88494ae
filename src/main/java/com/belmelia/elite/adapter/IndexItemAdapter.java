/*
 * Lists live rooms from LivePlayInfo entries, showing avatar, nickname, title and a fixed city
 * text, and opens a player when a row is tapped. onBindViewHolder fills the row and attaches a
 * click listener that hands the row's item to goPlayRoom. goPlayRoom picks the player activity by
 * cloud type and passes the room along as JSON. The list is kept by reference, so getItemCount
 * follows its current size.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.play.PlayLetvActivity;
import com.belmelia.elite.activity.play.SimpleRealPlayActivity;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.LivePlayInfo;

import java.util.List;

public class IndexItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<LivePlayInfo> result;

    public class ViewHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.fmap_list_userhead_civ) ImageView userhead;
        @Bind(R.id.fmap_list_city_tv) TextView city;
        @Bind(R.id.fmap_list_title_tv) TextView title;
        @Bind(R.id.fmap_list_nickname_tv) TextView nickname;
        @Bind(R.id.fmap_maplist_rl) LinearLayout allRl;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public IndexItemAdapter(Context context, List<LivePlayInfo> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.fragment_index_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vholder = (ViewHolder) holder;

        // final so the click listener below can capture the item of this binding.
        final LivePlayInfo livePlayInfo = result.get(position);

        // Loads the avatar into userhead, passing 60 and 60 as the size arguments.
        VolleySingleton.getVolleySingleton(context)
            .addBitmapRequest(livePlayInfo.getHead_url(),
                    vholder.userhead, 60, 60);
        vholder.nickname.setText(livePlayInfo.getNickname());
        vholder.title.setText(livePlayInfo.getTitle());
        vholder.city.setText("中国");
        // A new listener on every bind, so a recycled row opens the room it now shows rather than
        // an earlier one.
        vholder.allRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPlayRoom(livePlayInfo);
            }
        });

    }

    private void goPlayRoom(LivePlayInfo playInfo){
        Intent intent = new Intent();
        //如果是乐视云
        if(playInfo.getCloud_type() == 1){
            // PlayLetvActivity receives a Bundle under "data" holding playMode 4101 and the room's
            // RTMP url as path, besides the JSON extra added below.
            intent.setClass(context, PlayLetvActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putInt("playMode", 4101);
            mBundle.putString("path", playInfo.getLive_rtmp_url());
            intent.putExtra("data", mBundle);
        }else {
            // Any cloud_type other than 1 opens SimpleRealPlayActivity, which gets only the JSON
            // extra.
            intent.setClass(context, SimpleRealPlayActivity.class);
        }
        // Both players receive the whole LivePlayInfo serialized by fastjson under
        // real_play_room_info.
        intent.putExtra("real_play_room_info", JSON.toJSONString(playInfo));
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the default, which returns 0, so all rows share one view type and one
        // layout.
        return super.getItemViewType(position);
    }

}
