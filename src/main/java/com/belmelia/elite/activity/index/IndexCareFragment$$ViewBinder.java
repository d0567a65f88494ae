/*
 * Looks up the care list's recycler view, refresh layout, play-other button and no-data box by id
 * in the inflated view and stores them in the fragment's fields. unbind sets all four fields back
 * to null.
 */
package com.belmelia.elite.activity.index;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

/**
 * Describe: butterknife 创建的class
 */
public class IndexCareFragment$$ViewBinder<T extends IndexCareFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field name when the layout lacks that id, so the layout
    // must contain all four views.
    view = finder.findRequiredView(source, R.id.recycler_care_list, "field 'careRecyclerList'");
    target.careRecyclerList = finder.castView(view, R.id.recycler_care_list, "field 'careRecyclerList'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.index_play_other, "field 'playOther'");
    target.playOther = finder.castView(view, R.id.index_play_other, "field 'playOther'");
    view = finder.findRequiredView(source, R.id.index_nodata_ll, "field 'nodataLl'");
    target.nodataLl = finder.castView(view, R.id.index_nodata_ll, "field 'nodataLl'");
  }

  /**
   * The fragment's null checks on nodataLl and swipeRefreshLayout rely on these fields being
   * cleared here.
   */
  @Override public void unbind(T target) {
    target.careRecyclerList = null;
    target.swipeRefreshLayout = null;
    target.playOther = null;
    target.nodataLl = null;
  }
}
