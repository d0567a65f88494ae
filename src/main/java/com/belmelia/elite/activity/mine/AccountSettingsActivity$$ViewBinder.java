/*
 * Finds the title, current-version and new-version text views by id in the source and casts each
 * into the settings activity's field. A lookup fails with the field's name when its view is
 * missing. unbind sets those three fields back to null.
 */
package com.belmelia.elite.activity.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class AccountSettingsActivity$$ViewBinder<T extends com.belmelia.elite.activity.mine.AccountSettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.action_settings_version_tv, "field 'versionTv'");
    target.versionTv = finder.castView(view, R.id.action_settings_version_tv, "field 'versionTv'");
    view = finder.findRequiredView(source, R.id.action_settings_new_version_tv, "field 'newVersionTv'");
    target.newVersionTv = finder.castView(view, R.id.action_settings_new_version_tv, "field 'newVersionTv'");
  }

  @Override
  public void unbind(T target) {
    // Matches the three fields set in bind; the two lists must stay in step.
    target.titleText = null;
    target.versionTv = null;
    target.newVersionTv = null;
  }
}
