/*
 * Binds MainMapFragment's only bound view, the fmap_top_btn ImageView, to topbtn and fails if the
 * layout lacks it. unbind sets the field back to null.
 */
package com.belmelia.elite.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class MainMapFragment$$ViewBinder<T extends MainMapFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fmap_top_btn, "field 'topbtn'");
    target.topbtn = finder.castView(view, R.id.fmap_top_btn, "field 'topbtn'");
  }

  @Override public void unbind(T target) {
    target.topbtn = null;
  }
}
