/*
 * Connects the five @Bind fields of IndexItemAdapter.ViewHolder to the views of one live-room row
 * and clears them again. bind looks up each id with findRequiredView, which throws naming the
 * field if the row lacks that id, then castView returns the view as the field's type; unbind nulls
 * the same fields. ViewHolder's constructor runs bind via ButterKnife.bind.
 */
package com.belmelia.elite.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class IndexItemAdapter$ViewHolder$$ViewBinder<T extends IndexItemAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fmap_list_userhead_civ, "field 'userhead'");
    target.userhead = finder.castView(view, R.id.fmap_list_userhead_civ, "field 'userhead'");
    view = finder.findRequiredView(source, R.id.fmap_list_city_tv, "field 'city'");
    target.city = finder.castView(view, R.id.fmap_list_city_tv, "field 'city'");
    view = finder.findRequiredView(source, R.id.fmap_list_title_tv, "field 'title'");
    target.title = finder.castView(view, R.id.fmap_list_title_tv, "field 'title'");
    view = finder.findRequiredView(source, R.id.fmap_list_nickname_tv, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.fmap_list_nickname_tv, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.fmap_maplist_rl, "field 'allRl'");
    target.allRl = finder.castView(view, R.id.fmap_maplist_rl, "field 'allRl'");
  }

  @Override public void unbind(T target) {
    target.userhead = null;
    target.city = null;
    target.title = null;
    target.nickname = null;
    target.allRl = null;
  }
}
