/*
 * Backs an AdapterView with one cell per Gift, showing the gift's image, loaded by Glide from its
 * URL, and its content text. Cell views are recycled, with their child views cached in a
 * ViewHolder kept in the view's tag.
 */
package com.belmelia.elite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmelia.elite.R;
import com.belmelia.elite.entity.Gift;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 礼物格子：礼物图片和说明
 */
public class GiftItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<Gift> giftList;

    public GiftItemAdapter(Context context, List<Gift> giftList) {
        this.context = context;
        this.giftList = giftList;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero items, so the AdapterView never asks getItem or getView
        // for a position.
        return giftList == null ? 0 : giftList.size();
    }

    @Override
    public Gift getItem(int position) {
        return giftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once, when a cell is first inflated; recycled cells take the
        // holder from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.play_gift_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.play_gift_item_iv);
            holder.content = (TextView) convertView.findViewById(R.id.play_gift_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Gift gift = getItem(position);
        // Glide cancels any load still pending for the reused ImageView, so a recycled cell does
        // not end up showing an earlier gift's image.
        Glide.with(context).load(gift.getUrl()).into(holder.image);
        holder.content.setText(gift.getContent());
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        TextView content;
    }
}
