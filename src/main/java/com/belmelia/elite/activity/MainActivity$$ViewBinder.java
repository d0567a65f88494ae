/*
 * Binds MainActivity's bottom-tab views. bind looks up each of nine views by resource id and
 * assigns it to the matching field, and unbind clears those same nine fields. MainActivity
 * triggers these through ButterKnife.bind in onCreate and ButterKnife.unbind in onDestroy, so the
 * fields hold views only between those two calls.
 */
package com.belmelia.elite.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class MainActivity$$ViewBinder<T extends com.belmelia.elite.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout. castView converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.amain_tab_index_image, "field 'tabIndexImage'");
    target.tabIndexImage = finder.castView(view, R.id.amain_tab_index_image, "field 'tabIndexImage'");
    view = finder.findRequiredView(source, R.id.amain_tab_index_layout, "field 'tabIndexLayout'");
    target.tabIndexLayout = finder.castView(view, R.id.amain_tab_index_layout, "field 'tabIndexLayout'");
    view = finder.findRequiredView(source, R.id.amain_tab_map_image, "field 'tabMapImage'");
    target.tabMapImage = finder.castView(view, R.id.amain_tab_map_image, "field 'tabMapImage'");
    view = finder.findRequiredView(source, R.id.amain_tab_map_layout, "field 'tabMapLayout'");
    target.tabMapLayout = finder.castView(view, R.id.amain_tab_map_layout, "field 'tabMapLayout'");
    // The live tab binds only its image and has no layout field, unlike the other four tabs.
    view = finder.findRequiredView(source, R.id.amain_tab_live_image, "field 'tabLiveImage'");
    target.tabLiveImage = finder.castView(view, R.id.amain_tab_live_image, "field 'tabLiveImage'");
    view = finder.findRequiredView(source, R.id.amain_tab_task_image, "field 'tabTaskImage'");
    target.tabTaskImage = finder.castView(view, R.id.amain_tab_task_image, "field 'tabTaskImage'");
    view = finder.findRequiredView(source, R.id.amain_tab_task_layout, "field 'tabTaskLayout'");
    target.tabTaskLayout = finder.castView(view, R.id.amain_tab_task_layout, "field 'tabTaskLayout'");
    view = finder.findRequiredView(source, R.id.amain_tab_mine_image, "field 'tabMineImage'");
    target.tabMineImage = finder.castView(view, R.id.amain_tab_mine_image, "field 'tabMineImage'");
    view = finder.findRequiredView(source, R.id.amain_tab_mine_layout, "field 'tabMineLayout'");
    target.tabMineLayout = finder.castView(view, R.id.amain_tab_mine_layout, "field 'tabMineLayout'");
  }

  /**
   * Nulling every field drops the references to the destroyed view hierarchy, so the activity
   * holds no stale views after unbinding.
   */
  @Override public void unbind(T target) {
    target.tabIndexImage = null;
    target.tabIndexLayout = null;
    target.tabMapImage = null;
    target.tabMapLayout = null;
    target.tabLiveImage = null;
    target.tabTaskImage = null;
    target.tabTaskLayout = null;
    target.tabMineImage = null;
    target.tabMineLayout = null;
  }
}
