/*
 * Generated view binding for LiveReadyActivity: bind looks up each of ten views by resource id in
 * the given source, casts it to the declared field type, and stores it on the target, and unbind
 * clears the same fields. ButterKnife.bind in the activity's onCreate calls bind before any of
 * these fields is read. ButterKnife.unbind in onDestroy calls unbind, after which the fields must
 * not be used. Each lookup carries a field description that appears in the error raised when a
 * required view is missing or has the wrong type.
 */
package com.belmelia.elite.activity.live;

import android.view.View;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class LiveReadyActivity$$ViewBinder<T extends com.belmelia.elite.activity.live.LiveReadyActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls finds the required view, which fails at once if the id is absent from the
   * layout, and then casts it to the field's declared type. Binding therefore stops at the first
   * missing or mismatched view and leaves later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.alive_ready_title, "field 'titleEt'");
    target.titleEt = finder.castView(view, R.id.alive_ready_title, "field 'titleEt'");
    view = finder.findRequiredView(source, R.id.alive_share_friend_iv, "field 'shareFriendIv'");
    target.shareFriendIv = finder.castView(view, R.id.alive_share_friend_iv, "field 'shareFriendIv'");
    view = finder.findRequiredView(source, R.id.alive_start_btn, "field 'startBtn'");
    target.startBtn = finder.castView(view, R.id.alive_start_btn, "field 'startBtn'");
    view = finder.findRequiredView(source, R.id.alive_share_wechat_iv, "field 'shareWxIv'");
    target.shareWxIv = finder.castView(view, R.id.alive_share_wechat_iv, "field 'shareWxIv'");
    view = finder.findRequiredView(source, R.id.realplay_ready_close_iv, "field 'closeIv'");
    target.closeIv = finder.castView(view, R.id.realplay_ready_close_iv, "field 'closeIv'");
    view = finder.findRequiredView(source, R.id.realplay_ready_all_rl, "field 'allRl'");
    target.allRl = finder.castView(view, R.id.realplay_ready_all_rl, "field 'allRl'");
    view = finder.findRequiredView(source, R.id.surfaceview, "field 'mSurfaceView'");
    target.mSurfaceView = finder.castView(view, R.id.surfaceview, "field 'mSurfaceView'");
    view = finder.findRequiredView(source, R.id.live_ready_location_tv, "field 'locationTv'");
    target.locationTv = finder.castView(view, R.id.live_ready_location_tv, "field 'locationTv'");
    view = finder.findRequiredView(source, R.id.live_ready_pic_tv, "field 'pictureTv'");
    target.pictureTv = finder.castView(view, R.id.live_ready_pic_tv, "field 'pictureTv'");
    view = finder.findRequiredView(source, R.id.live_ready_record_tv, "field 'recordTv'");
    target.recordTv = finder.castView(view, R.id.live_ready_record_tv, "field 'recordTv'");
  }

  /**
   * Nulls every field that bind set, so the activity no longer holds its views after
   * ButterKnife.unbind in onDestroy.
   */
  @Override public void unbind(T target) {
    target.titleEt = null;
    target.shareFriendIv = null;
    target.startBtn = null;
    target.shareWxIv = null;
    target.closeIv = null;
    target.allRl = null;
    target.mSurfaceView = null;
    target.locationTv = null;
    target.pictureTv = null;
    target.recordTv = null;
  }
}
