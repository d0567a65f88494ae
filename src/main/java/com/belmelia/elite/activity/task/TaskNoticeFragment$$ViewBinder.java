/*
 * Connects the five view fields that TaskNoticeFragment marks with @Bind to views in its inflated
 * layout, and releases them again. bind looks up each id with findRequiredView, whose description
 * string names the field in the exception ButterKnife throws when the id is absent, then castView
 * gives the view the field's declared type. unbind sets the same five fields to null.
 */
package com.belmelia.elite.activity.task;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class TaskNoticeFragment$$ViewBinder<T extends TaskNoticeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.recycler_task_notice_list, "field 'recyclerList'");
    target.recyclerList = finder.castView(view, R.id.recycler_task_notice_list, "field 'recyclerList'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.ftask_put_btn, "field 'noticePutBtn'");
    target.noticePutBtn = finder.castView(view, R.id.ftask_put_btn, "field 'noticePutBtn'");
    view = finder.findRequiredView(source, R.id.list_nodata, "field 'nodataLl'");
    target.nodataLl = finder.castView(view, R.id.list_nodata, "field 'nodataLl'");
  }

  /**
   * Called through ButterKnife.unbind in onDestroyView; afterwards every bound field is null,
   * which the null checks in the fragment's spinner helpers depend on.
   */
  @Override public void unbind(T target) {
    target.titleText = null;
    target.recyclerList = null;
    target.swipeRefreshLayout = null;
    target.noticePutBtn = null;
    target.nodataLl = null;
  }
}
