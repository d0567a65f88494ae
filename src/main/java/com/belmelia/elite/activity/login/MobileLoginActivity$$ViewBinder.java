/*
 * Looks up five views of the login screen by resource id and assigns them to the matching fields
 * of the given activity, then clears those fields again on unbind. ButterKnife calls bind when the
 * activity binds and unbind when it unbinds.
 */
package com.belmelia.elite.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class MobileLoginActivity$$ViewBinder<T extends MobileLoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required: the finder fails with the quoted field description if the id is missing
   * from the source, and castView converts the view to the field's declared type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.alogin_login_btn, "field 'loginBtn'");
    target.loginBtn = finder.castView(view, R.id.alogin_login_btn, "field 'loginBtn'");
    view = finder.findRequiredView(source, R.id.alogin_mobile_edit, "field 'mobileEdit'");
    target.mobileEdit = finder.castView(view, R.id.alogin_mobile_edit, "field 'mobileEdit'");
    view = finder.findRequiredView(source, R.id.alogin_psw_edit, "field 'pswEdit'");
    target.pswEdit = finder.castView(view, R.id.alogin_psw_edit, "field 'pswEdit'");
    view = finder.findRequiredView(source, R.id.alogin_goregist, "field 'goRegistTv'");
    target.goRegistTv = finder.castView(view, R.id.alogin_goregist, "field 'goRegistTv'");
    view = finder.findRequiredView(source, R.id.alogin_verification_code_btn, "field 'findPasswordBtn'");
    target.findPasswordBtn = finder.castView(view, R.id.alogin_verification_code_btn, "field 'findPasswordBtn'");
  }

  /**
   * Nulls every field that bind set, so the activity stops holding references to its views.
   */
  @Override public void unbind(T target) {
    target.loginBtn = null;
    target.mobileEdit = null;
    target.pswEdit = null;
    target.goRegistTv = null;
    target.findPasswordBtn = null;
  }
}
