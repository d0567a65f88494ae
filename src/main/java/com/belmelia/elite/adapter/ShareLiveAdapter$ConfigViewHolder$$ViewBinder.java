/*
 * Fills the five widget fields of a ShareLiveAdapter.ConfigViewHolder from a view tree, and clears
 * them again. bind runs from the holder's constructor through ButterKnife.bind, and unbind
 * reverses it.
 */
package com.belmelia.elite.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class ShareLiveAdapter$ConfigViewHolder$$ViewBinder<T extends ShareLiveAdapter.ConfigViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout without one of these ids makes bind fail with the
    // quoted field name rather than leave the field null. castView then converts the view to the
    // field's declared type.
    view = finder.findRequiredView(source, R.id.share_config_title, "field 'title'");
    target.title = finder.castView(view, R.id.share_config_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.share_config_content, "field 'content'");
    target.content = finder.castView(view, R.id.share_config_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.share_config_image, "field 'image'");
    target.image = finder.castView(view, R.id.share_config_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.choose_config_pic, "field 'chooseBtn'");
    target.chooseBtn = finder.castView(view, R.id.choose_config_pic, "field 'chooseBtn'");
    view = finder.findRequiredView(source, R.id.share_config_next_btn, "field 'nextBtn'");
    target.nextBtn = finder.castView(view, R.id.share_config_next_btn, "field 'nextBtn'");
  }

  /**
   * Nulls every field that bind set, so the holder drops its references to the dialog's views.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.content = null;
    target.image = null;
    target.chooseBtn = null;
    target.nextBtn = null;
  }
}
