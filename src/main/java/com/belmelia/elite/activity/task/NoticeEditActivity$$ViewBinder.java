/*
 * Binds the seven view fields of a NoticeEditActivity to views looked up by resource id in the
 * given source, and clears them again on unbind. bind fetches each view with findRequiredView and
 * casts it to the field's declared type in one pass, so the layout must contain every listed id.
 * unbind sets every one of those fields back to null, and the activity relies on that to detect
 * that its screen has been torn down.
 */
package com.belmelia.elite.activity.task;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class NoticeEditActivity$$ViewBinder<T extends com.belmelia.elite.activity.task.NoticeEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is the text used in the error raised when the id is absent from
    // the layout.
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.noticement_image, "field 'noticementImage'");
    target.noticementImage = finder.castView(view, R.id.noticement_image, "field 'noticementImage'");
    view = finder.findRequiredView(source, R.id.choose_notice_pic, "field 'chooseNoticePic'");
    target.chooseNoticePic = finder.castView(view, R.id.choose_notice_pic, "field 'chooseNoticePic'");
    view = finder.findRequiredView(source, R.id.notice_title_edit, "field 'noticeTitleEdit'");
    target.noticeTitleEdit = finder.castView(view, R.id.notice_title_edit, "field 'noticeTitleEdit'");
    view = finder.findRequiredView(source, R.id.notice_hint_edit, "field 'noticeHintEdit'");
    target.noticeHintEdit = finder.castView(view, R.id.notice_hint_edit, "field 'noticeHintEdit'");
    view = finder.findRequiredView(source, R.id.notice_time_edit, "field 'noticeTimeEdit'");
    target.noticeTimeEdit = finder.castView(view, R.id.notice_time_edit, "field 'noticeTimeEdit'");
  }

  @Override
  public void unbind(T target) {
    // The activity calls ButterKnife.unbind in onDestroy, so these fields are null afterwards; its
    // upload failure callback checks noticementImage for null to skip UI work on a closed screen.
    target.titleText = null;
    target.titleRight = null;
    target.noticementImage = null;
    target.chooseNoticePic = null;
    target.noticeTitleEdit = null;
    target.noticeHintEdit = null;
    target.noticeTimeEdit = null;
  }
}
