/*
 * Binds one chat row to RealPlayChatRoomAdapter.ViewHolder. bind looks up the name, message and
 * background views by id and fails if any is absent from the row; unbind clears the three fields.
 */
package com.belmelia.elite.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class RealPlayChatRoomAdapter$ViewHolder$$ViewBinder<T extends com.belmelia.elite.adapter.RealPlayChatRoomAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.aplay_user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.aplay_user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.aplay_user_msg, "field 'userMsg'");
    target.userMsg = finder.castView(view, R.id.aplay_user_msg, "field 'userMsg'");
    view = finder.findRequiredView(source, R.id.aplay_chat_bg_ll, "field 'chatColor'");
    target.chatColor = finder.castView(view, R.id.aplay_chat_bg_ll, "field 'chatColor'");
  }

  /**
   * Reverses bind, so the holder keeps no row views.
   */
  @Override public void unbind(T target) {
    target.userName = null;
    target.userMsg = null;
    target.chatColor = null;
  }
}
