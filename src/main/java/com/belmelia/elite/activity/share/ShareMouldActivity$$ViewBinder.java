/*
 * Wires the activity's title view for ButterKnife: bind finds the required title_text view in the
 * source, failing if it is absent, and stores it in titleText, while unbind clears that field
 * again.
 */
package com.belmelia.elite.activity.share;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class ShareMouldActivity$$ViewBinder<T extends ShareMouldActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
  }

  @Override public void unbind(T target) {
    target.titleText = null;
  }
}
