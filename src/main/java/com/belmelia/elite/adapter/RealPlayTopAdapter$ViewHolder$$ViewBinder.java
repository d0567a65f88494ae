/*
 * Binds the avatar of one online user row to RealPlayTopAdapter.ViewHolder as userIconImage,
 * failing if the id is absent, and clears it on unbind.
 */
package com.belmelia.elite.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class RealPlayTopAdapter$ViewHolder$$ViewBinder<T extends RealPlayTopAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.aplay_online_user_head, "field 'userIconImage'");
    target.userIconImage = finder.castView(view, R.id.aplay_online_user_head, "field 'userIconImage'");
  }

  @Override public void unbind(T target) {
    target.userIconImage = null;
  }
}
