/*
 * Binds the title text, the list and its swipe-refresh container from the source into the history
 * activity's fields by id. Each lookup fails with the field's name if its view is absent. unbind
 * clears those three fields. The ids are the same ones the notice screen's binder uses, but no
 * button is bound here.
 */
package com.belmelia.elite.activity.mine;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class LiveHistoryActivity$$ViewBinder<T extends com.belmelia.elite.activity.mine.LiveHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    // The list id belongs to the notice layout, which matches the layout the activity sets.
    view = finder.findRequiredView(source, R.id.recycler_task_notice_list, "field 'recyclerList'");
    target.recyclerList = finder.castView(view, R.id.recycler_task_notice_list, "field 'recyclerList'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    // Clears the same three fields bind assigns.
    target.titleText = null;
    target.recyclerList = null;
    target.swipeRefreshLayout = null;
  }
}
