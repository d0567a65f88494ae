/*
 * Copies the activity's five widgets from the inflated layout into its package-visible fields, and
 * later clears them. bind finds each view by id with findRequiredView, which is given the quoted
 * field name for its error message, then casts the view to the field's type. unbind nulls the same
 * five fields so the activity stops holding the views.
 */
package com.belmelia.elite.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class MobileRegistActivity$$ViewBinder<T extends com.belmelia.elite.activity.login.MobileRegistActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.alogin_login_btn, "field 'loginBtn'");
    // castView returns the type of the field being assigned, so the view at this id must be a
    // Button.
    target.loginBtn = finder.castView(view, R.id.alogin_login_btn, "field 'loginBtn'");
    view = finder.findRequiredView(source, R.id.alogin_mobile_edit, "field 'mobileEdit'");
    target.mobileEdit = finder.castView(view, R.id.alogin_mobile_edit, "field 'mobileEdit'");
    view = finder.findRequiredView(source, R.id.alogin_verification_code_edit, "field 'verificationCodeEdit'");
    target.verificationCodeEdit = finder.castView(view, R.id.alogin_verification_code_edit, "field 'verificationCodeEdit'");
    view = finder.findRequiredView(source, R.id.alogin_psw_edit, "field 'pswEdit'");
    target.pswEdit = finder.castView(view, R.id.alogin_psw_edit, "field 'pswEdit'");
    view = finder.findRequiredView(source, R.id.alogin_verification_code_btn, "field 'verificationCodeBtn'");
    // The field is declared as a TextView, so any TextView subclass at this id is accepted.
    target.verificationCodeBtn = finder.castView(view, R.id.alogin_verification_code_btn, "field 'verificationCodeBtn'");
  }

  /**
   * Clears exactly the fields bind set, in the same order.
   */
  @Override public void unbind(T target) {
    target.loginBtn = null;
    target.mobileEdit = null;
    target.verificationCodeEdit = null;
    target.pswEdit = null;
    target.verificationCodeBtn = null;
  }
}
