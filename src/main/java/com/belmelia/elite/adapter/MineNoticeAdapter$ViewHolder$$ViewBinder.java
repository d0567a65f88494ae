/*
 * Connects one notice list row to MineNoticeAdapter.ViewHolder. ButterKnife.bind in the holder's
 * constructor uses bind here to find each of ten view ids in the inflated row and assign it to the
 * matching field, and unbind sets the same ten fields back to null. Ids and field names differ in
 * places: for example notice_list_headimg fills userhead and ftask_subscribe_count fills
 * subscribeCount.
 */
package com.belmelia.elite.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class MineNoticeAdapter$ViewHolder$$ViewBinder<T extends com.belmelia.elite.adapter.MineNoticeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a row layout that lacks any of these ids fails here.
   * castView converts the found view to the field's declared type, such as CircularImageView for
   * userhead.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notice_list_headimg, "field 'userhead'");
    target.userhead = finder.castView(view, R.id.notice_list_headimg, "field 'userhead'");
    view = finder.findRequiredView(source, R.id.notice_list_city, "field 'city'");
    target.city = finder.castView(view, R.id.notice_list_city, "field 'city'");
    view = finder.findRequiredView(source, R.id.notice_list_title, "field 'title'");
    target.title = finder.castView(view, R.id.notice_list_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.notice_list_nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.notice_list_nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.notice_list_starttime, "field 'starttime'");
    target.starttime = finder.castView(view, R.id.notice_list_starttime, "field 'starttime'");
    view = finder.findRequiredView(source, R.id.notice_list_bg, "field 'bgImg'");
    target.bgImg = finder.castView(view, R.id.notice_list_bg, "field 'bgImg'");
    view = finder.findRequiredView(source, R.id.notice_list_shareBtn, "field 'shareBtn'");
    target.shareBtn = finder.castView(view, R.id.notice_list_shareBtn, "field 'shareBtn'");
    view = finder.findRequiredView(source, R.id.notice_list_subscribe, "field 'subscribeBtn'");
    target.subscribeBtn = finder.castView(view, R.id.notice_list_subscribe, "field 'subscribeBtn'");
    view = finder.findRequiredView(source, R.id.notice_list_subscribe_tv, "field 'subscribeTv'");
    target.subscribeTv = finder.castView(view, R.id.notice_list_subscribe_tv, "field 'subscribeTv'");
    view = finder.findRequiredView(source, R.id.ftask_subscribe_count, "field 'subscribeCount'");
    target.subscribeCount = finder.castView(view, R.id.ftask_subscribe_count, "field 'subscribeCount'");
  }

  /**
   * Nulls every field that bind set, in the same order, so the holder keeps no row views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.userhead = null;
    target.city = null;
    target.title = null;
    target.nickname = null;
    target.starttime = null;
    target.bgImg = null;
    target.shareBtn = null;
    target.subscribeBtn = null;
    target.subscribeTv = null;
    target.subscribeCount = null;
  }
}
