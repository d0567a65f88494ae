/*
 * Attaches the eight row views of TaskNoticeAdapter.ViewHolder to their layout ids and releases
 * them. bind finds each required view in the source, casts it to the declared field type
 * (CircularImageView, TextView or ImageView) and assigns it. unbind sets every one of those fields
 * back to null. The pairs must stay in step with the @Bind annotations on the holder and with the
 * ids in both row layouts inflated by the adapter.
 */
package com.belmelia.elite.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.elite.R;

public class TaskNoticeAdapter$ViewHolder$$ViewBinder<T extends TaskNoticeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step looks the id up and then casts. The description string names the holder field, not
   * the id, so a failure points at the field to check.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field name differs from its id here (userhead comes from notice_list_headimg), as it
    // also does for subscribeCount and bgImg. Renaming either side means changing both the id and
    // the description.
    view = finder.findRequiredView(source, R.id.notice_list_headimg, "field 'userhead'");
    target.userhead = finder.castView(view, R.id.notice_list_headimg, "field 'userhead'");
    view = finder.findRequiredView(source, R.id.notice_list_title, "field 'title'");
    target.title = finder.castView(view, R.id.notice_list_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.notice_list_nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.notice_list_nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.notice_list_starttime, "field 'starttime'");
    target.starttime = finder.castView(view, R.id.notice_list_starttime, "field 'starttime'");
    // subscribeCount is the one field whose id lacks the notice_list_ prefix. Both row layouts
    // must still define ftask_subscribe_count.
    view = finder.findRequiredView(source, R.id.ftask_subscribe_count, "field 'subscribeCount'");
    target.subscribeCount = finder.castView(view, R.id.ftask_subscribe_count, "field 'subscribeCount'");
    view = finder.findRequiredView(source, R.id.notice_list_bg, "field 'bgImg'");
    target.bgImg = finder.castView(view, R.id.notice_list_bg, "field 'bgImg'");
    view = finder.findRequiredView(source, R.id.notice_list_shareBtn, "field 'shareBtn'");
    target.shareBtn = finder.castView(view, R.id.notice_list_shareBtn, "field 'shareBtn'");
    view = finder.findRequiredView(source, R.id.notice_list_subscribe, "field 'subscribeBtn'");
    target.subscribeBtn = finder.castView(view, R.id.notice_list_subscribe, "field 'subscribeBtn'");
  }

  /**
   * Clearing the fields drops the holder's references to the row's views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.userhead = null;
    target.title = null;
    target.nickname = null;
    target.starttime = null;
    target.subscribeCount = null;
    target.bgImg = null;
    target.shareBtn = null;
    target.subscribeBtn = null;
  }
}
