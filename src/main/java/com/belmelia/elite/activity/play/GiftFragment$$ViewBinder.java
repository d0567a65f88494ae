/*
 * Looks up the required gift grid in the given source view and stores it in the fragment's
 * gridView field; unbind nulls that field so the fragment keeps no view afterward.
 */
package com.belmelia.elite.activity.play;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class GiftFragment$$ViewBinder<T extends GiftFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.aplay_gift_fragment_gv, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.aplay_gift_fragment_gv, "field 'gridView'");
  }

  @Override public void unbind(T target) {
    target.gridView = null;
  }
}
