/*
 * Looks up the required map view in the inflated layout and stores it on the fragment; unbind
 * clears that field again when the fragment's view goes away.
 */
package com.belmelia.elite.activity.map;

import android.view.View;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class MapFragment$$ViewBinder<T extends com.belmelia.elite.activity.map.MapFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fmap_map, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.fmap_map, "field 'mapView'");
  }

  @Override public void unbind(T target) {
    target.mapView = null;
  }
}
