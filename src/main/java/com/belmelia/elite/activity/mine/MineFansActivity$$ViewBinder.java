/*
 * Fills the fans activity's title text and swipe-list fields by id and nulls both on unbind.
 * findRequiredView makes a layout that lacks either id fail when bind runs.
 */
package com.belmelia.elite.activity.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.belmelia.elite.R;

public class MineFansActivity$$ViewBinder<T extends MineFansActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.titleText = null;
    target.mListView = null;
  }
}
