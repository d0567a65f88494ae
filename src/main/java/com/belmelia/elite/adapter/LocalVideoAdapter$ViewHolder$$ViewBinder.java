/*
 * Wires a LocalVideoAdapter.ViewHolder's five view fields to its row layout. bind looks up each id
 * in source with findRequiredView, which fails with the quoted field description when the view is
 * absent, then casts the view to the field's type. unbind clears the same five fields so the
 * holder stops referencing the views.
 */
package com.belmelia.elite.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class LocalVideoAdapter$ViewHolder$$ViewBinder<T extends LocalVideoAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair reuses the one view local: find by id, then cast into the field; the string only
    // labels the field in error messages.
    view = finder.findRequiredView(source, R.id.video_icon, "field 'video_icon'");
    target.video_icon = finder.castView(view, R.id.video_icon, "field 'video_icon'");
    view = finder.findRequiredView(source, R.id.video_name, "field 'video_name'");
    target.video_name = finder.castView(view, R.id.video_name, "field 'video_name'");
    view = finder.findRequiredView(source, R.id.video_size, "field 'video_size'");
    target.video_size = finder.castView(view, R.id.video_size, "field 'video_size'");
    view = finder.findRequiredView(source, R.id.video_time, "field 'video_time'");
    target.video_time = finder.castView(view, R.id.video_time, "field 'video_time'");
    view = finder.findRequiredView(source, R.id.local_video_rl, "field 'relativeLayout'");
    target.relativeLayout = finder.castView(view, R.id.local_video_rl, "field 'relativeLayout'");
  }

  @Override public void unbind(T target) {
    target.video_icon = null;
    target.video_name = null;
    target.video_size = null;
    target.video_time = null;
    target.relativeLayout = null;
  }
}
