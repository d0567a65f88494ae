/*
 * Connects the six view fields of a MapListAdapter.ViewHolder to its row layout. bind finds each
 * id in source, failing with the quoted field name if the view is missing, and casts it to the
 * field's type. unbind sets all six back to null so the holder no longer holds the views.
 */
package com.belmelia.elite.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class MapListAdapter$ViewHolder$$ViewBinder<T extends MapListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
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
    view = finder.findRequiredView(source, R.id.fmap_list_bg_iv, "field 'background'");
    target.background = finder.castView(view, R.id.fmap_list_bg_iv, "field 'background'");
    // allRl is the view MapListAdapter attaches the row click listener to.
    view = finder.findRequiredView(source, R.id.fmap_maplist_rl, "field 'allRl'");
    target.allRl = finder.castView(view, R.id.fmap_maplist_rl, "field 'allRl'");
  }

  @Override public void unbind(T target) {
    target.userhead = null;
    target.city = null;
    target.title = null;
    target.nickname = null;
    target.background = null;
    target.allRl = null;
  }
}
