/*
 * Attaches the notice screen's sixteen views to the matching fields of a NoticeShowActivity, and
 * detaches them again. bind looks up each view by its layout id in the source and casts it to the
 * field's type. unbind clears every field back to null. The activity's network callbacks test
 * subscribeTv and careBtn for null, and they rely on unbind having run to know that the screen has
 * closed.
 */
package com.belmelia.elite.activity.task;

import android.view.View;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class NoticeShowActivity$$ViewBinder<T extends NoticeShowActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched with findRequiredView and then cast with castView. The quoted "field
   * '...'" text names the field in the error that ButterKnife raises when a view is absent or has
   * the wrong type. Because every lookup is required, a layout without one of these ids fails here
   * instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The title bar views are bound first. The order matters only for which missing view gets
    // reported first.
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.notice_show_headimg, "field 'headimg'");
    target.headimg = finder.castView(view, R.id.notice_show_headimg, "field 'headimg'");
    view = finder.findRequiredView(source, R.id.notice_show_nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.notice_show_nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.notice_show_bg, "field 'bgImg'");
    target.bgImg = finder.castView(view, R.id.notice_show_bg, "field 'bgImg'");
    view = finder.findRequiredView(source, R.id.notice_show_fans_tv, "field 'fansCount'");
    target.fansCount = finder.castView(view, R.id.notice_show_fans_tv, "field 'fansCount'");
    view = finder.findRequiredView(source, R.id.notice_show_care_tv, "field 'careCount'");
    target.careCount = finder.castView(view, R.id.notice_show_care_tv, "field 'careCount'");
    view = finder.findRequiredView(source, R.id.notice_show_care_bt, "field 'careBtn'");
    target.careBtn = finder.castView(view, R.id.notice_show_care_bt, "field 'careBtn'");
    view = finder.findRequiredView(source, R.id.notice_show_care_bt_tv, "field 'careBtnTv'");
    target.careBtnTv = finder.castView(view, R.id.notice_show_care_bt_tv, "field 'careBtnTv'");
    view = finder.findRequiredView(source, R.id.notice_show_title, "field 'title'");
    target.title = finder.castView(view, R.id.notice_show_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.notice_show_subscribe_tv, "field 'subscribeTv'");
    target.subscribeTv = finder.castView(view, R.id.notice_show_subscribe_tv, "field 'subscribeTv'");
    view = finder.findRequiredView(source, R.id.notice_show_starttime, "field 'starttime'");
    target.starttime = finder.castView(view, R.id.notice_show_starttime, "field 'starttime'");
    view = finder.findRequiredView(source, R.id.notice_show_share_btn, "field 'shareBtn'");
    target.shareBtn = finder.castView(view, R.id.notice_show_share_btn, "field 'shareBtn'");
    view = finder.findRequiredView(source, R.id.notice_show_subscribe_btn, "field 'subscribeBtn'");
    target.subscribeBtn = finder.castView(view, R.id.notice_show_subscribe_btn, "field 'subscribeBtn'");
    view = finder.findRequiredView(source, R.id.notice_time_task, "field 'timeShowTv'");
    target.timeShowTv = finder.castView(view, R.id.notice_time_task, "field 'timeShowTv'");
    view = finder.findRequiredView(source, R.id.notice_descript_tv, "field 'descriptTv'");
    target.descriptTv = finder.castView(view, R.id.notice_descript_tv, "field 'descriptTv'");
  }

  /**
   * Nulls all sixteen fields that bind set. NoticeShowActivity.onDestroy reaches this through
   * ButterKnife.unbind, so any reply that arrives after the screen closes sees null views.
   */
  @Override public void unbind(T target) {
    target.titleText = null;
    target.titleRight = null;
    target.headimg = null;
    target.nickname = null;
    target.bgImg = null;
    target.fansCount = null;
    target.careCount = null;
    target.careBtn = null;
    target.careBtnTv = null;
    target.title = null;
    target.subscribeTv = null;
    target.starttime = null;
    target.shareBtn = null;
    target.subscribeBtn = null;
    target.timeShowTv = null;
    target.descriptTv = null;
  }
}
