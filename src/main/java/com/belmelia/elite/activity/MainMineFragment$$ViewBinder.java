/*
 * Connects the sixteen views that MainMineFragment marks with @Bind to its fields: text views for
 * the title, counts, uid and nickname, image views, two LinearLayout rows and a circular avatar
 * image. bind looks up each id in the inflated source view and casts it to the field's declared
 * type. The third-party CircularImageView is used for the avatar. ButterKnife's findRequiredView
 * fails with an error naming the field when an id is missing, so every one of these ids must be in
 * fragment_mine. unbind nulls all sixteen fields, which is what the fragment's response listeners
 * test to tell whether the view still exists.
 */
package com.belmelia.elite.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.elite.R;

public class MainMineFragment$$ViewBinder<T extends MainMineFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The lookups run in field declaration order. An error names the first field whose id is absent,
   * and later fields stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // title_text is also bound by the home fragment's binder. Each binder searches only its own
    // inflated view, so the shared id does not clash.
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.fmine_live_tv, "field 'liveCountTv'");
    target.liveCountTv = finder.castView(view, R.id.fmine_live_tv, "field 'liveCountTv'");
    view = finder.findRequiredView(source, R.id.fmine_subscribe_tv, "field 'subscribeCountTv'");
    target.subscribeCountTv = finder.castView(view, R.id.fmine_subscribe_tv, "field 'subscribeCountTv'");
    view = finder.findRequiredView(source, R.id.fmine_level_tv, "field 'levelCountTv'");
    target.levelCountTv = finder.castView(view, R.id.fmine_level_tv, "field 'levelCountTv'");
    view = finder.findRequiredView(source, R.id.fmine_money_tv, "field 'moneyCountTv'");
    target.moneyCountTv = finder.castView(view, R.id.fmine_money_tv, "field 'moneyCountTv'");
    view = finder.findRequiredView(source, R.id.fmine_account_tv, "field 'accountCountTv'");
    target.accountCountTv = finder.castView(view, R.id.fmine_account_tv, "field 'accountCountTv'");
    view = finder.findRequiredView(source, R.id.fmine_userinfo_ll, "field 'userInfoBgLl'");
    target.userInfoBgLl = finder.castView(view, R.id.fmine_userinfo_ll, "field 'userInfoBgLl'");
    // The cast succeeds only if the layout declares this view as a CircularImageView or a subclass
    // of it.
    view = finder.findRequiredView(source, R.id.fmine_user_icon_image, "field 'userIconIv'");
    target.userIconIv = finder.castView(view, R.id.fmine_user_icon_image, "field 'userIconIv'");
    view = finder.findRequiredView(source, R.id.fmine_uid_tv, "field 'uidTv'");
    target.uidTv = finder.castView(view, R.id.fmine_uid_tv, "field 'uidTv'");
    view = finder.findRequiredView(source, R.id.fmine_nickname_tv, "field 'nicknameTv'");
    target.nicknameTv = finder.castView(view, R.id.fmine_nickname_tv, "field 'nicknameTv'");
    view = finder.findRequiredView(source, R.id.fmine_follow_count, "field 'followCountTv'");
    target.followCountTv = finder.castView(view, R.id.fmine_follow_count, "field 'followCountTv'");
    view = finder.findRequiredView(source, R.id.fmine_fans_count, "field 'fansCountTv'");
    target.fansCountTv = finder.castView(view, R.id.fmine_fans_count, "field 'fansCountTv'");
    view = finder.findRequiredView(source, R.id.fmine_notice_iv, "field 'noticeIv'");
    target.noticeIv = finder.castView(view, R.id.fmine_notice_iv, "field 'noticeIv'");
    view = finder.findRequiredView(source, R.id.fmine_local_iv, "field 'localIv'");
    target.localIv = finder.castView(view, R.id.fmine_local_iv, "field 'localIv'");
    view = finder.findRequiredView(source, R.id.fmine_local_tv, "field 'localTv'");
    target.localTv = finder.castView(view, R.id.fmine_local_tv, "field 'localTv'");
    view = finder.findRequiredView(source, R.id.fmine_setting_ll, "field 'settingLl'");
    target.settingLl = finder.castView(view, R.id.fmine_setting_ll, "field 'settingLl'");
  }

  /**
   * The field list must stay in step with bind. A field added there but not here would keep its
   * view after the fragment's view is destroyed.
   */
  @Override public void unbind(T target) {
    target.titleText = null;
    target.liveCountTv = null;
    target.subscribeCountTv = null;
    target.levelCountTv = null;
    target.moneyCountTv = null;
    target.accountCountTv = null;
    target.userInfoBgLl = null;
    target.userIconIv = null;
    target.uidTv = null;
    target.nicknameTv = null;
    target.followCountTv = null;
    target.fansCountTv = null;
    target.noticeIv = null;
    target.localIv = null;
    target.localTv = null;
    target.settingLl = null;
  }
}
