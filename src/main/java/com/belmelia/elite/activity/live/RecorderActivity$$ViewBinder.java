/*
 * Copies view references from an inflated layout into the twenty view fields of a
 * RecorderActivity, and clears them again. bind looks up each id with the finder's
 * findRequiredView, then passes the found view to castView, which converts it to the type of the
 * field being assigned. unbind sets every one of those fields back to null. RecorderActivity calls
 * ButterKnife.bind after setContentView and ButterKnife.unbind in onDestroy, and ButterKnife
 * routes those calls to these two methods.
 */
package com.belmelia.elite.activity.live;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.elite.R;
import com.belmelia.elite.utils.view.LoveFrameLayout;

import master.flame.danmaku.controller.IDanmakuView;

public class RecorderActivity$$ViewBinder<T extends RecorderActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView fails if the id is absent from source, and
   * castView fails if the view does not match the field's type. The quoted description names the
   * field in either failure message. Each lookup is independent, so the order of the pairs does
   * not matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Shared scratch reference that each pair of lines overwrites before use.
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
    // The target field has the interface type IDanmakuView, so the view behind sv_danmaku must
    // implement that interface for the cast to succeed.
    view = finder.findRequiredView(source, R.id.sv_danmaku, "field 'mDanmakuView'");
    target.mDanmakuView = finder.castView(view, R.id.sv_danmaku, "field 'mDanmakuView'");
    view = finder.findRequiredView(source, R.id.liveplay_foot_rl, "field 'footButtonRl'");
    target.footButtonRl = finder.castView(view, R.id.liveplay_foot_rl, "field 'footButtonRl'");
    view = finder.findRequiredView(source, R.id.liveplay_zhibo_count, "field 'onlineCountTv'");
    target.onlineCountTv = finder.castView(view, R.id.liveplay_zhibo_count, "field 'onlineCountTv'");
    view = finder.findRequiredView(source, R.id.realplay_userinfo_show, "field 'userinfoShowRl'");
    target.userinfoShowRl = finder.castView(view, R.id.realplay_userinfo_show, "field 'userinfoShowRl'");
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
    // The user-info panel's views are bound here even while the panel is invisible, so
    // userInfoShow can fill them at any time.
    view = finder.findRequiredView(source, R.id.fmine_user_icon_image, "field 'dialogUhead'");
    target.dialogUhead = finder.castView(view, R.id.fmine_user_icon_image, "field 'dialogUhead'");
  }

  /**
   * Nulls exactly the twenty fields that bind assigned. After onDestroy, any later callback that
   * touches one of them, such as a WebSocket frame, meets a null reference.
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
  }
}
