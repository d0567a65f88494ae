/*
 * Holds the view binder that ButterKnife.bind uses for MineNoticeAdapter.ShareViewHolder. bind
 * looks up the three share text views in the dialog layout and stores them on the holder, and
 * unbind clears them.
 */
package com.belmelia.elite.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

/**
 * Binds the three share targets; findRequiredView fails at bind time if any id is missing from
 * the layout.
 */
public class MineNoticeAdapter$ShareViewHolder$$ViewBinder<T extends com.belmelia.elite.adapter.MineNoticeAdapter.ShareViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvShareWechat, "field 'tvShareWechat'");
    target.tvShareWechat = finder.castView(view, R.id.tvShareWechat, "field 'tvShareWechat'");
    view = finder.findRequiredView(source, R.id.tvShareWechatZone, "field 'tvShareWechatZone'");
    target.tvShareWechatZone = finder.castView(view, R.id.tvShareWechatZone, "field 'tvShareWechatZone'");
    view = finder.findRequiredView(source, R.id.tvShareWeibo, "field 'tvShareWeibo'");
    target.tvShareWeibo = finder.castView(view, R.id.tvShareWeibo, "field 'tvShareWeibo'");
  }

  /**
   * Drops the holder's references to the share views, the reverse of bind, so the fields stay null
   * until bind runs again.
   */
  @Override public void unbind(T target) {
    target.tvShareWechat = null;
    target.tvShareWechatZone = null;
    target.tvShareWeibo = null;
  }
}
