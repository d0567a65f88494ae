/*
 * Copies four views from a MapListFragment's inflated layout into that fragment's fields, and
 * clears them again later. bind looks up each id through the finder, which fails if a required
 * view is missing, and casts the view to the field's type. unbind sets the same four fields back
 * to null.
 */
package com.belmelia.elite.activity.map;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class MapListFragment$$ViewBinder<T extends com.belmelia.elite.activity.map.MapListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.recycler_map_list, "field 'recyclerList'");
    target.recyclerList = finder.castView(view, R.id.recycler_map_list, "field 'recyclerList'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.list_nodata, "field 'nodataLl'");
    target.nodataLl = finder.castView(view, R.id.list_nodata, "field 'nodataLl'");
  }

  /**
   * This must mirror bind: a field added there needs a matching null here, or the fragment keeps a
   * reference to its destroyed view hierarchy.
   */
  @Override public void unbind(T target) {
    target.titleText = null;
    target.recyclerList = null;
    target.swipeRefreshLayout = null;
    target.nodataLl = null;
  }
}
