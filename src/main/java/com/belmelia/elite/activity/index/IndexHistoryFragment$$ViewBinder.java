/*
 * Stores five views of the history page, found by id in the inflated view, into the fragment's
 * fields: the recycler view, refresh layout, play-other button, no-data text and no-data box.
 * unbind sets all five fields to null. The ids match those the care page binds, since both
 * fragments inflate the same layout.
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
public class IndexHistoryFragment$$ViewBinder<T extends IndexHistoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id fails with the quoted field name, so the layout must hold all five views.
    view = finder.findRequiredView(source, R.id.recycler_care_list, "field 'careRecyclerList'");
    target.careRecyclerList = finder.castView(view, R.id.recycler_care_list, "field 'careRecyclerList'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.index_play_other, "field 'playOther'");
    target.playOther = finder.castView(view, R.id.index_play_other, "field 'playOther'");
    view = finder.findRequiredView(source, R.id.index_nodata_text, "field 'nodataTv'");
    target.nodataTv = finder.castView(view, R.id.index_nodata_text, "field 'nodataTv'");
    view = finder.findRequiredView(source, R.id.index_nodata_ll, "field 'nodataLl'");
    target.nodataLl = finder.castView(view, R.id.index_nodata_ll, "field 'nodataLl'");
  }

  /**
   * Clears every field that bind filled.
   */
  @Override public void unbind(T target) {
    target.careRecyclerList = null;
    target.swipeRefreshLayout = null;
    target.playOther = null;
    target.nodataTv = null;
    target.nodataLl = null;
  }
}
