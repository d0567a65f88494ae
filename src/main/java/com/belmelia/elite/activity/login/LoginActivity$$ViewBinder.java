/*
 * Binds LoginActivity's three login buttons from the layout into its fields when the activity is
 * bound, and clears them when it is unbound.
 */
package com.belmelia.elite.activity.login;

import android.view.View;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class LoginActivity$$ViewBinder<T extends com.belmelia.elite.activity.login.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each button is looked up as a required view; the quoted text names the field in the error
    // reported when the id is missing.
    view = finder.findRequiredView(source, R.id.alogin_wechat_login_btn, "field 'wechatLoginBtn'");
    target.wechatLoginBtn = finder.castView(view, R.id.alogin_wechat_login_btn, "field 'wechatLoginBtn'");
    view = finder.findRequiredView(source, R.id.alogin_mobile_login_btn, "field 'mobileLoginBtn'");
    target.mobileLoginBtn = finder.castView(view, R.id.alogin_mobile_login_btn, "field 'mobileLoginBtn'");
    view = finder.findRequiredView(source, R.id.alogin_weibo_login_btn, "field 'weiboLoginBtn'");
    // castView converts to the field's declared type, so weiboLoginBtn's view must be a Weibo
    // LoginButton.
    target.weiboLoginBtn = finder.castView(view, R.id.alogin_weibo_login_btn, "field 'weiboLoginBtn'");
  }

  /**
   * Nulls each bound field, so no view is referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.wechatLoginBtn = null;
    target.mobileLoginBtn = null;
    target.weiboLoginBtn = null;
  }
}
