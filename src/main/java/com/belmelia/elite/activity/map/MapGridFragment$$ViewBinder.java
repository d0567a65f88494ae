/*
 * Binds the four required views of the grid screen (title text, staggered grid, swipe-to-refresh
 * layout and no-data panel) onto the fragment, and unbind sets them back to null.
 */
package com.belmelia.elite.activity.map;

import android.view.View;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class MapGridFragment$$ViewBinder<T extends com.belmelia.elite.activity.map.MapGridFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.grid_view, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.grid_view, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.list_nodata, "field 'nodataLl'");
    target.nodataLl = finder.castView(view, R.id.list_nodata, "field 'nodataLl'");
  }

  /**
   * The fragment's reply handler checks nodataLl for null, and this reset is what makes that check
   * true once the view is destroyed.
   */
  @Override public void unbind(T target) {
    target.titleText = null;
    target.mGridView = null;
    target.swipeRefreshLayout = null;
    target.nodataLl = null;
  }
}
