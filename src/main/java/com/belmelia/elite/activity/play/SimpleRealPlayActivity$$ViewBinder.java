/*
 * Copies view references from an inflated layout into the package-visible fields of
 * SimpleRealPlayActivity or a subclass, and later clears them. bind looks up each id through the
 * supplied Finder, which must find a view, and casts it to the type of the field it is assigned
 * to. unbind sets the same fields back to null. The two methods cover the same set of fields, so a
 * field added to one must also be added to the other. The activity must not read these fields
 * after unbind has run.
 */
package com.belmelia.elite.activity.play;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.elite.R;
import com.belmelia.elite.utils.view.LoveFrameLayout;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * Type parameter T lets one binder serve the activity and any subclass. The fields it writes have
 * package visibility, so this class has to live in the activity's package.
 */
public class SimpleRealPlayActivity$$ViewBinder<T extends SimpleRealPlayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is where views are searched and target is the object whose fields get set.
   * findRequiredView throws when an id is absent, so a missing view makes the whole bind fail
   * instead of leaving one field null.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup. It only holds the most recently found view until the following cast
    // stores it in the target.
    View view;
    // Every pair of lines follows the same pattern. The quoted text names the target field so that
    // a failed lookup or cast reports which binding broke. The cast's result type is inferred from
    // the field being assigned.
    view = finder.findRequiredView(source, R.id.realplay_loveout_lfl, "field 'loveoutFl'");
    target.loveoutFl = finder.castView(view, R.id.realplay_loveout_lfl, "field 'loveoutFl'");
    view = finder.findRequiredView(source, R.id.recycler_top_users, "field 'recyclerUsers'");
    target.recyclerUsers = finder.castView(view, R.id.recycler_top_users, "field 'recyclerUsers'");
    view = finder.findRequiredView(source, R.id.recycler_gift_show, "field 'recyclerGiftShow'");
    target.recyclerGiftShow = finder.castView(view, R.id.recycler_gift_show, "field 'recyclerGiftShow'");
    view = finder.findRequiredView(source, R.id.realplay_loading_iv, "field 'loadingIv'");
    target.loadingIv = finder.castView(view, R.id.realplay_loading_iv, "field 'loadingIv'");
    view = finder.findRequiredView(source, R.id.realplay_message_barrage_iv, "field 'msgBarrageIv'");
    target.msgBarrageIv = finder.castView(view, R.id.realplay_message_barrage_iv, "field 'msgBarrageIv'");
    view = finder.findRequiredView(source, R.id.recycler_message_room, "field 'recyclerMessageRoom'");
    target.recyclerMessageRoom = finder.castView(view, R.id.recycler_message_room, "field 'recyclerMessageRoom'");
    view = finder.findRequiredView(source, R.id.realplay_message_rl, "field 'inputMessageRl'");
    target.inputMessageRl = finder.castView(view, R.id.realplay_message_rl, "field 'inputMessageRl'");
    view = finder.findRequiredView(source, R.id.realplay_allbt_rl, "field 'allFootBtRl'");
    target.allFootBtRl = finder.castView(view, R.id.realplay_allbt_rl, "field 'allFootBtRl'");
    view = finder.findRequiredView(source, R.id.realplay_message_et, "field 'messageEt'");
    target.messageEt = finder.castView(view, R.id.realplay_message_et, "field 'messageEt'");
    view = finder.findRequiredView(source, R.id.realplay_message_put_bt, "field 'messagePutBt'");
    target.messagePutBt = finder.castView(view, R.id.realplay_message_put_bt, "field 'messagePutBt'");
    view = finder.findRequiredView(source, R.id.user_icon_image, "field 'userIconImage'");
    target.userIconImage = finder.castView(view, R.id.user_icon_image, "field 'userIconImage'");
    // mDanmakuView is declared as the IDanmakuView interface, so this cast succeeds only if the
    // view under sv_danmaku implements that interface.
    view = finder.findRequiredView(source, R.id.sv_danmaku, "field 'mDanmakuView'");
    target.mDanmakuView = finder.castView(view, R.id.sv_danmaku, "field 'mDanmakuView'");
    view = finder.findRequiredView(source, R.id.realplay_zhibo_time, "field 'timeShowTv'");
    target.timeShowTv = finder.castView(view, R.id.realplay_zhibo_time, "field 'timeShowTv'");
    view = finder.findRequiredView(source, R.id.realplay_zhibo_count, "field 'onlineCountTv'");
    target.onlineCountTv = finder.castView(view, R.id.realplay_zhibo_count, "field 'onlineCountTv'");
    view = finder.findRequiredView(source, R.id.realplay_live_nickname, "field 'liveNickname'");
    target.liveNickname = finder.castView(view, R.id.realplay_live_nickname, "field 'liveNickname'");
    view = finder.findRequiredView(source, R.id.realplay_care_bt, "field 'careBtn'");
    target.careBtn = finder.castView(view, R.id.realplay_care_bt, "field 'careBtn'");
    view = finder.findRequiredView(source, R.id.realplay_foot_info_rl, "field 'footInfoRl'");
    target.footInfoRl = finder.castView(view, R.id.realplay_foot_info_rl, "field 'footInfoRl'");
    view = finder.findRequiredView(source, R.id.realplay_love_btn, "field 'loveBtn'");
    target.loveBtn = finder.castView(view, R.id.realplay_love_btn, "field 'loveBtn'");
    view = finder.findRequiredView(source, R.id.realplay_userinfo_show, "field 'userinfoShowRl'");
    target.userinfoShowRl = finder.castView(view, R.id.realplay_userinfo_show, "field 'userinfoShowRl'");
    // These ids belong to the inline user card. Because every binding is required, the card must
    // exist in both layouts the activity can inflate, the pre-19 one and the normal one.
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
    // dialogUhead is a CircularImageView, so the view under fmine_user_icon_image must be that
    // class or one of its subclasses.
    view = finder.findRequiredView(source, R.id.fmine_user_icon_image, "field 'dialogUhead'");
    target.dialogUhead = finder.castView(view, R.id.fmine_user_icon_image, "field 'dialogUhead'");
    view = finder.findRequiredView(source, R.id.realplay_foot_rl, "field 'footButtonRl'");
    target.footButtonRl = finder.castView(view, R.id.realplay_foot_rl, "field 'footButtonRl'");
    view = finder.findRequiredView(source, R.id.realplay_gift_choose_vp, "field 'giftViewPager'");
    target.giftViewPager = finder.castView(view, R.id.realplay_gift_choose_vp, "field 'giftViewPager'");
    view = finder.findRequiredView(source, R.id.realplay_gift_rl, "field 'giftAllRl'");
    target.giftAllRl = finder.castView(view, R.id.realplay_gift_rl, "field 'giftAllRl'");
    // These are the end-of-live summary views. backLayout later fills them with counts and makes
    // backLl visible.
    view = finder.findRequiredView(source, R.id.liveplay_back_ll, "field 'backLl'");
    target.backLl = finder.castView(view, R.id.liveplay_back_ll, "field 'backLl'");
    view = finder.findRequiredView(source, R.id.liveplay_back_time_tv, "field 'backTimeTv'");
    target.backTimeTv = finder.castView(view, R.id.liveplay_back_time_tv, "field 'backTimeTv'");
    view = finder.findRequiredView(source, R.id.liveplay_back_usercount_tv, "field 'backUserCountTv'");
    target.backUserCountTv = finder.castView(view, R.id.liveplay_back_usercount_tv, "field 'backUserCountTv'");
    view = finder.findRequiredView(source, R.id.liveplay_back_lovecount_tv, "field 'backLoveCountTv'");
    target.backLoveCountTv = finder.castView(view, R.id.liveplay_back_lovecount_tv, "field 'backLoveCountTv'");
    view = finder.findRequiredView(source, R.id.liveplay_back_msgcount_tv, "field 'backMsgCountTv'");
    target.backMsgCountTv = finder.castView(view, R.id.liveplay_back_msgcount_tv, "field 'backMsgCountTv'");
    view = finder.findRequiredView(source, R.id.liveplay_subscribe_btn, "field 'subscribeBtn'");
    target.subscribeBtn = finder.castView(view, R.id.liveplay_subscribe_btn, "field 'subscribeBtn'");
  }

  /**
   * Nulls every field that bind set, in the same order, so the activity drops its references to
   * the view tree. The activity reaches this through ButterKnife.unbind in onDestroy.
   */
  @Override public void unbind(T target) {
    target.loveoutFl = null;
    target.recyclerUsers = null;
    target.recyclerGiftShow = null;
    target.loadingIv = null;
    target.msgBarrageIv = null;
    target.recyclerMessageRoom = null;
    target.inputMessageRl = null;
    target.allFootBtRl = null;
    target.messageEt = null;
    target.messagePutBt = null;
    target.userIconImage = null;
    target.mDanmakuView = null;
    target.timeShowTv = null;
    target.onlineCountTv = null;
    target.liveNickname = null;
    target.careBtn = null;
    target.footInfoRl = null;
    target.loveBtn = null;
    target.userinfoShowRl = null;
    target.dialogUid = null;
    target.dialogUnickname = null;
    target.dialogUfollowCount = null;
    target.dialogUfansCount = null;
    target.dialogUfollowTv = null;
    target.dialogUfollowBtn = null;
    target.dialogUhead = null;
    target.footButtonRl = null;
    target.giftViewPager = null;
    target.giftAllRl = null;
    target.backLl = null;
    target.backTimeTv = null;
    target.backUserCountTv = null;
    target.backLoveCountTv = null;
    target.backMsgCountTv = null;
    target.subscribeBtn = null;
  }
}
