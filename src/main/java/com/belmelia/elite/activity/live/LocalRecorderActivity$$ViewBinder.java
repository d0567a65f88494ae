/*
 * Connects each view field of a LocalRecorderActivity to the view that has the matching layout id,
 * and clears those fields again. bind looks up all twenty-one ids in the given source through the
 * Finder, casts each view to its field's type and stores it on the target. unbind sets the same
 * twenty-one fields back to null, so the fields can be read only between the two calls.
 */
package com.belmelia.elite.activity.live;

import android.view.View;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

/**
 * The type parameter is bounded by LocalRecorderActivity, so one binder also serves any subclass
 * of the activity that inherits these package-visible fields.
 */
public class LocalRecorderActivity$$ViewBinder<T extends LocalRecorderActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: findRequiredView throws when the id is not found in source, and the
   * quoted field name is the description that error reports. castView then converts the view to
   * the field's declared type; for example, the R.id.sv_danmaku view is assigned through the
   * IDanmakuView interface.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.liveplay_loveout_lfl, "field 'loveoutFl'");
    target.loveoutFl = finder.castView(view, R.id.liveplay_loveout_lfl, "field 'loveoutFl'");
    view = finder.findRequiredView(source, R.id.recycler_top_users, "field 'recyclerUsers'");
    target.recyclerUsers = finder.castView(view, R.id.recycler_top_users, "field 'recyclerUsers'");
    view = finder.findRequiredView(source, R.id.recycler_gift_show, "field 'recyclerGiftShow'");
    target.recyclerGiftShow = finder.castView(view, R.id.recycler_gift_show, "field 'recyclerGiftShow'");
    view = finder.findRequiredView(source, R.id.recycler_message_room, "field 'recyclerMessageRoom'");
    target.recyclerMessageRoom = finder.castView(view, R.id.recycler_message_room, "field 'recyclerMessageRoom'");
    view = finder.findRequiredView(source, R.id.liveplay_message_rl, "field 'inputMessageRl'");
    target.inputMessageRl = finder.castView(view, R.id.liveplay_message_rl, "field 'inputMessageRl'");
    view = finder.findRequiredView(source, R.id.liveplay_allbt_rl, "field 'allFootBtRl'");
    target.allFootBtRl = finder.castView(view, R.id.liveplay_allbt_rl, "field 'allFootBtRl'");
    view = finder.findRequiredView(source, R.id.liveplay_message_et, "field 'messageEt'");
    target.messageEt = finder.castView(view, R.id.liveplay_message_et, "field 'messageEt'");
    view = finder.findRequiredView(source, R.id.liveplay_message_put_bt, "field 'messagePutBt'");
    target.messagePutBt = finder.castView(view, R.id.liveplay_message_put_bt, "field 'messagePutBt'");
    view = finder.findRequiredView(source, R.id.user_icon_image, "field 'userIconImage'");
    target.userIconImage = finder.castView(view, R.id.user_icon_image, "field 'userIconImage'");
    view = finder.findRequiredView(source, R.id.sv_danmaku, "field 'mDanmakuView'");
    target.mDanmakuView = finder.castView(view, R.id.sv_danmaku, "field 'mDanmakuView'");
    view = finder.findRequiredView(source, R.id.liveplay_foot_rl, "field 'footButtonRl'");
    target.footButtonRl = finder.castView(view, R.id.liveplay_foot_rl, "field 'footButtonRl'");
    view = finder.findRequiredView(source, R.id.liveplay_zhibo_count, "field 'onlineCountTv'");
    target.onlineCountTv = finder.castView(view, R.id.liveplay_zhibo_count, "field 'onlineCountTv'");
    view = finder.findRequiredView(source, R.id.realplay_userinfo_show, "field 'userinfoShowRl'");
    target.userinfoShowRl = finder.castView(view, R.id.realplay_userinfo_show, "field 'userinfoShowRl'");
    // The next seven fields belong to the user-info panel inside realplay_userinfo_show, which the
    // activity fills in userInfoShow and toggles in showUserInfoDialog and hideUserInfoDialog.
    view = finder.findRequiredView(source, R.id.fmine_uid_tv, "field 'dialogUid'");
    target.dialogUid = finder.castView(view, R.id.fmine_uid_tv, "field 'dialogUid'");
    view = finder.findRequiredView(source, R.id.fmine_nickname_tv, "field 'dialogUnickname'");
    target.dialogUnickname = finder.castView(view, R.id.fmine_nickname_tv, "field 'dialogUnickname'");
    view = finder.findRequiredView(source, R.id.fmine_follow_count, "field 'dialogUfollowCount'");
    target.dialogUfollowCount = finder.castView(view, R.id.fmine_follow_count, "field 'dialogUfollowCount'");
    view = finder.findRequiredView(source, R.id.fmine_fans_count, "field 'dialogUfansCount'");
    target.dialogUfansCount = finder.castView(view, R.id.fmine_fans_count, "field 'dialogUfansCount'");
    view = finder.findRequiredView(source, R.id.realplay_dialog_follow_tv, "field 'dialogUfollowTv'");
    target.dialogUfollowTv = finder.castView(view, R.id.realplay_dialog_follow_tv, "field 'dialogUfollowTv'");
    view = finder.findRequiredView(source, R.id.realplay_dialog_follow, "field 'dialogUfollowBtn'");
    target.dialogUfollowBtn = finder.castView(view, R.id.realplay_dialog_follow, "field 'dialogUfollowBtn'");
    view = finder.findRequiredView(source, R.id.fmine_user_icon_image, "field 'dialogUhead'");
    target.dialogUhead = finder.castView(view, R.id.fmine_user_icon_image, "field 'dialogUhead'");
    // The activity's onCreate calls ButterKnife.bind before initViews and initCamera, and both of
    // those read fields assigned here, including this surface view.
    view = finder.findRequiredView(source, R.id.surfaceview, "field 'mSurfaceView'");
    target.mSurfaceView = finder.castView(view, R.id.surfaceview, "field 'mSurfaceView'");
  }

  /**
   * Clears only the references the activity holds; the views themselves are not changed. The
   * activity's onDestroy reaches this through ButterKnife.unbind, and any read of these fields
   * after that returns null.
   */
  @Override public void unbind(T target) {
    target.loveoutFl = null;
    target.recyclerUsers = null;
    target.recyclerGiftShow = null;
    target.recyclerMessageRoom = null;
    target.inputMessageRl = null;
    target.allFootBtRl = null;
    target.messageEt = null;
    target.messagePutBt = null;
    target.userIconImage = null;
    target.mDanmakuView = null;
    target.footButtonRl = null;
    target.onlineCountTv = null;
    target.userinfoShowRl = null;
    target.dialogUid = null;
    target.dialogUnickname = null;
    target.dialogUfollowCount = null;
    target.dialogUfansCount = null;
    target.dialogUfollowTv = null;
    target.dialogUfollowBtn = null;
    target.dialogUhead = null;
    target.mSurfaceView = null;
  }
}
