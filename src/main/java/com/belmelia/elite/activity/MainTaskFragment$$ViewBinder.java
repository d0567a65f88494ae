/*
 * Fills the task fragment's topbtn field from its inflated view by id, and sets the field back to
 * null on unbind.
 */
package com.belmelia.elite.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

/**
 * Describe: butterknife 创建的class
 */
public class MainTaskFragment$$ViewBinder<T extends MainTaskFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Fails with the quoted field name if the view holds no ftask_top_btn.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ftask_top_btn, "field 'topbtn'");
    target.topbtn = finder.castView(view, R.id.ftask_top_btn, "field 'topbtn'");
  }

  @Override public void unbind(T target) {
    target.topbtn = null;
  }
}
