/*
 * Feeds a staggered grid of live rooms from LivePlayInfo items and reuses each row's views through
 * a tagged ViewHolder. Every cell gets a random height ratio between 1.0 and 1.5, remembered per
 * position in a static map. A cell therefore keeps its height when it is scrolled away and back,
 * even across adapter instances. Background and head images load through VolleySingleton, and the
 * text shows nickname, title and fan count.
 */
package com.belmelia.elite.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.etsy.android.grid.util.DynamicHeightImageView;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.elite.R;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.LivePlayInfo;

import java.util.Random;

public class MapGridAdapter extends ArrayAdapter<LivePlayInfo> {

    private static final String TAG = "MapGridAdapter";
    private final Random mRandom;
    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();
    private Context context;
    private final LayoutInflater mLayoutInflater;


    public MapGridAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        mRandom = new Random();

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Views are looked up only when a new row is inflated; a recycled convertView carries its
        // ViewHolder as the tag, which saves the findViewById calls.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.map_grid_item, parent, false);
            vh = new ViewHolder();
            vh.title = (TextView) convertView.findViewById(R.id.fmap_head_title);
            vh.nickname = (TextView) convertView.findViewById(R.id.fmap_head_nickname);
            vh.count = (TextView) convertView.findViewById(R.id.fmap_head_count);
            vh.background = (DynamicHeightImageView) convertView.findViewById(R.id.fmap_grid_bg);
            vh.headImg = (CircularImageView) convertView.findViewById(R.id.fmap_head_headimg);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        LivePlayInfo livePlayInfo = getItem(position);
        // The ratio for a position is the same on every call, so the cell's height does not jump
        // when rows are recycled.
        vh.background.setHeightRatio(getPositionRatio(position));
        VolleySingleton.getVolleySingleton(context).addBitmapRequest(livePlayInfo.getTitle_url(), vh.background);
        VolleySingleton.getVolleySingleton(context).addBitmapRequest(livePlayInfo.getHead_url(), vh.headImg, 60, 60);
        vh.nickname.setText(livePlayInfo.getNickname());
        vh.title.setText(livePlayInfo.getTitle());
        vh.count.setText(String.valueOf(livePlayInfo.getFans_num()));
        return convertView;
    }

    static class ViewHolder {
        DynamicHeightImageView background; //背景
        CircularImageView headImg; // 头像
        TextView nickname; // 昵称
        TextView count; // 人数
        TextView title; // 标题
    }

    private double getPositionRatio(final int position) {
        // Zero serves as the missing marker, because a stored ratio is never 0: generated ones
        // start at 1.0.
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
        // nextDouble is in [0, 1), so halving it and adding 1 gives [1.0, 1.5); for example, 0.4
        // gives 0.2 + 1.0 = 1.2.
        return (mRandom.nextDouble() / 2.0) + 1.0; // height will be 1.0 - 1.5
    }
}
