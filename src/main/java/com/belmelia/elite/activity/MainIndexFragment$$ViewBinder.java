/*
 * Connects the three views that MainIndexFragment marks with @Bind to its fields. bind looks up
 * each id in the inflated source view and casts the result to the field's type. ButterKnife's
 * findRequiredView fails with an error naming the field if the layout lacks that id. unbind nulls
 * the same three fields, so the fragment keeps no views once its view is gone.
 */
package com.belmelia.elite.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmelia.elite.R;
import com.belmelia.elite.utils.view.MyViewPagerIndicator;

public class MainIndexFragment$$ViewBinder<T extends MainIndexFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.index_tab_indicator, "field 'indexTabIndicator'");
    target.indexTabIndicator = finder.castView(view, R.id.index_tab_indicator, "field 'indexTabIndicator'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
  }

  @Override public void unbind(T target) {
    target.indexTabIndicator = null;
    target.viewpager = null;
    target.titleText = null;
  }
}
