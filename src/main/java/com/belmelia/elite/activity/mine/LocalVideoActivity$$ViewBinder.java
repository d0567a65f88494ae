/*
 * Copies three views from the inflated layout into the activity's title text, right-hand title
 * text and swipe-list fields, and sets them back to null on unbind. Each lookup goes through
 * findRequiredView, so a layout that lacks any of the three ids fails when bind runs instead of
 * leaving a field null.
 */
package com.belmelia.elite.activity.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.belmelia.elite.R;

public class LocalVideoActivity$$ViewBinder<T extends LocalVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRightText'");
    target.titleRightText = finder.castView(view, R.id.title_right, "field 'titleRightText'");
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.titleText = null;
    target.titleRightText = null;
    target.mListView = null;
  }
}
