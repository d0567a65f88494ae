/*
 * Connects the five @Bind fields of GiftItemShowAdapter.ViewHolder to views inside one inflated
 * gift row and clears them again. bind finds each id with findRequiredView, which throws with the
 * given field description if the row lacks that id, then castView hands the view over as the
 * field's type; unbind nulls the same five fields. ViewHolder's constructor triggers bind through
 * ButterKnife.bind.
 */
package com.belmelia.elite.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class GiftItemShowAdapter$ViewHolder$$ViewBinder<T extends GiftItemShowAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.aplay_user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.aplay_user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.aplay_user_msg, "field 'userMsg'");
    target.userMsg = finder.castView(view, R.id.aplay_user_msg, "field 'userMsg'");
    view = finder.findRequiredView(source, R.id.aplay_gift_bg_rl, "field 'giftColor'");
    target.giftColor = finder.castView(view, R.id.aplay_gift_bg_rl, "field 'giftColor'");
    view = finder.findRequiredView(source, R.id.realplay_gift_user_head, "field 'userHead'");
    target.userHead = finder.castView(view, R.id.realplay_gift_user_head, "field 'userHead'");
    view = finder.findRequiredView(source, R.id.realplay_gift_count, "field 'giftCount'");
    target.giftCount = finder.castView(view, R.id.realplay_gift_count, "field 'giftCount'");
  }

  @Override public void unbind(T target) {
    target.userName = null;
    target.userMsg = null;
    target.giftColor = null;
    target.userHead = null;
    target.giftCount = null;
  }
}
