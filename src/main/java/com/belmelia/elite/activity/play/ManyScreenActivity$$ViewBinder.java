/*
 * Connects nine views of ManyScreenActivity to that activity's package-private fields by resource
 * id, and clears them again. ButterKnife.bind(this) in the activity's onCreate runs bind.
 * ButterKnife.unbind(this) in onDestroy runs unbind, so the fields are usable only between those
 * two calls.
 */
package com.belmelia.elite.activity.play;

import android.view.View;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class ManyScreenActivity$$ViewBinder<T extends com.belmelia.elite.activity.play.ManyScreenActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.many_screen_up_ll, "field 'upLl'");
    target.upLl = finder.castView(view, R.id.many_screen_up_ll, "field 'upLl'");
    view = finder.findRequiredView(source, R.id.many_screen_down_ll, "field 'downLl'");
    target.downLl = finder.castView(view, R.id.many_screen_down_ll, "field 'downLl'");
    view = finder.findRequiredView(source, R.id.ms_video_btn_ll, "field 'videoBtnLl'");
    target.videoBtnLl = finder.castView(view, R.id.ms_video_btn_ll, "field 'videoBtnLl'");
    view = finder.findRequiredView(source, R.id.ms_stream_loading_iv, "field 'loadingIv'");
    target.loadingIv = finder.castView(view, R.id.ms_stream_loading_iv, "field 'loadingIv'");
    view = finder.findRequiredView(source, R.id.ms_video_loading_iv, "field 'videoLoadingIv'");
    target.videoLoadingIv = finder.castView(view, R.id.ms_video_loading_iv, "field 'videoLoadingIv'");
    view = finder.findRequiredView(source, R.id.ms_video_hide_rl, "field 'videoHideRl'");
    target.videoHideRl = finder.castView(view, R.id.ms_video_hide_rl, "field 'videoHideRl'");
    view = finder.findRequiredView(source, R.id.ms_video_name_tv, "field 'videoNameTv'");
    target.videoNameTv = finder.castView(view, R.id.ms_video_name_tv, "field 'videoNameTv'");
    view = finder.findRequiredView(source, R.id.ms_pic_name_tv, "field 'picNameTv'");
    target.picNameTv = finder.castView(view, R.id.ms_pic_name_tv, "field 'picNameTv'");
    view = finder.findRequiredView(source, R.id.ms_pic_webview, "field 'picWebView'");
    target.picWebView = finder.castView(view, R.id.ms_pic_webview, "field 'picWebView'");
  }

  @Override
  public void unbind(T target) {
    target.upLl = null;
    target.downLl = null;
    target.videoBtnLl = null;
    target.loadingIv = null;
    target.videoLoadingIv = null;
    target.videoHideRl = null;
    target.videoNameTv = null;
    target.picNameTv = null;
    target.picWebView = null;
  }
}
