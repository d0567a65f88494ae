/*
 * Attaches the three share text views of TaskNoticeAdapter.ShareViewHolder to their layout ids and
 * detaches them again. bind looks up each id in the source, casts the view to the field's type and
 * stores it. unbind nulls the same three fields.
 */
package com.belmelia.elite.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class TaskNoticeAdapter$ShareViewHolder$$ViewBinder<T extends TaskNoticeAdapter.ShareViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the field in the given description, when the id is absent. A
    // layout without any one of the three ids therefore cannot be bound.
    view = finder.findRequiredView(source, R.id.tvShareWechat, "field 'tvShareWechat'");
    target.tvShareWechat = finder.castView(view, R.id.tvShareWechat, "field 'tvShareWechat'");
    view = finder.findRequiredView(source, R.id.tvShareWechatZone, "field 'tvShareWechatZone'");
    target.tvShareWechatZone = finder.castView(view, R.id.tvShareWechatZone, "field 'tvShareWechatZone'");
    view = finder.findRequiredView(source, R.id.tvShareWeibo, "field 'tvShareWeibo'");
    target.tvShareWeibo = finder.castView(view, R.id.tvShareWeibo, "field 'tvShareWeibo'");
  }

  @Override public void unbind(T target) {
    target.tvShareWechat = null;
    target.tvShareWechatZone = null;
    target.tvShareWeibo = null;
  }
}
