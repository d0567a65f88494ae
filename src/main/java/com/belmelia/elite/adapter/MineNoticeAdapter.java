/*
 * Shows the user's own notices in a RecyclerView, one row per NoticeInfo in the constructor's
 * list. onBindViewHolder fills each row, loads its cover and avatar through VolleySingleton, and
 * wires three taps. The cover opens NoticeShowActivity, the hidden subscribe button opens
 * NoticeEditActivity, and the share button opens a dialog. Both activities receive the notice as
 * fastjson JSON, read from the list by position at tap time. The dialog passes the notice's uid
 * and hid to WXApiUtils.mouldConfig, with a different last argument for each target.
 */
package com.belmelia.elite.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.task.NoticeEditActivity;
import com.belmelia.elite.activity.task.NoticeShowActivity;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.control.WXApiUtils;
import com.belmelia.elite.entity.NoticeInfo;
import com.belmelia.elite.utils.tools.Tools;

import java.util.List;

public class MineNoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Kept by reference, not copied: getItemCount and every position lookup read this list
     * directly.
     */
    private List<NoticeInfo> result;

    public MineNoticeAdapter(Context context, List<NoticeInfo> data) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every item uses this one row layout and ViewHolder, which lets onBindViewHolder cast
        // without checking the view type.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.fragment_task_notice_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ViewHolder vholder = (ViewHolder) holder;
        // The listeners below capture this bind's position and notice. The share dialog uses the
        // notice object as bound, while the cover and edit taps look the position up in result
        // again when tapped.
        final NoticeInfo noticeInfo = result.get(position);
        VolleySingleton.getVolleySingleton(context).addBitmapRequest(noticeInfo.getTitle_img_url(), vholder.bgImg);
        VolleySingleton.getVolleySingleton(context).addBitmapRequest(noticeInfo.getHead_url(), vholder.userhead, 60, 60);

        vholder.nickname.setText(noticeInfo.getNickname());
        vholder.title.setText(noticeInfo.getTitle());
        // The city text is a fixed string, not a field of the notice.
        vholder.city.setText("中国");

        vholder.bgImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNoticeInfoAct(position);
            }
        });
        vholder.starttime.setText("开播时间：" + noticeInfo.getStart_time());
        // The count comes first and the fixed text follows it, so a sbb_num of 12 shows as 12
        // followed by that suffix.
        vholder.subscribeCount.setText(noticeInfo.getSbb_num() + "人订阅");
        vholder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goEditNoticeInfoAct(position);
            }
        });
        vholder.subscribeTv.setText(R.string.edit);
        // The edit label and listener are set, then the whole button is hidden with GONE, which
        // also takes it out of the layout.
        vholder.subscribeBtn.setVisibility(View.GONE);

        vholder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog(noticeInfo);
            }
        });
    }

    private void goNoticeInfoAct(int position) {
        Intent actTask = new Intent(context, NoticeShowActivity.class);
        // The notice travels as a JSON string under notice_info_json_activity, and
        // notice_is_activity is false for this screen.
        actTask.putExtra("notice_info_json_activity", JSON.toJSONString(result.get(position)));
        actTask.putExtra("notice_is_activity", false);
        context.startActivity(actTask);
    }

    private void goEditNoticeInfoAct(int position) {
        Intent actTask = new Intent(context, NoticeEditActivity.class);
        // Same JSON extra as goNoticeInfoAct, but without the notice_is_activity flag.
        actTask.putExtra("notice_info_json_activity", JSON.toJSONString(result.get(position)));
        context.startActivity(actTask);
    }

    private void showShareDialog(final NoticeInfo noticeInfo) {
        final View shareView = LayoutInflater.from(context).inflate(R.layout.util_share_dialog, null);
        final ShareViewHolder viewHolder = new ShareViewHolder(shareView);
        // customView with false leaves the share layout without a wrapping scroll view. show()
        // displays the dialog at once, and the listeners below are attached before any tap can
        // reach them.
        final MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .customView(shareView, false)
                .title("分享至")
                .show();

        viewHolder.tvShareWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isClick()) {//点击事件间隔判断
                    materialDialog.dismiss();
                    // Each target dismisses the dialog first, then passes the same uid and hid.
                    // Only the last argument differs: 0 here, 1 for tvShareWechatZone and 2 for
                    // tvShareWeibo.
                    WXApiUtils.getWXApiUtils(context).mouldConfig(noticeInfo.getUid(), noticeInfo.getHid(), 0);
                }
            }
        });

        viewHolder.tvShareWechatZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isClick()) {//点击事件间隔判断
                    materialDialog.dismiss();
                    WXApiUtils.getWXApiUtils(context).mouldConfig(noticeInfo.getUid(), noticeInfo.getHid(), 1);

                }
            }
        });

        viewHolder.tvShareWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isClick()) {//点击事件间隔判断
                    materialDialog.dismiss();
                    WXApiUtils.getWXApiUtils(context).mouldConfig(noticeInfo.getUid(), noticeInfo.getHid(), 2);
                }
            }
        });
    }

    /**
     * Plain holder for the share dialog's three targets; it is not a RecyclerView holder.
     */
    static class ShareViewHolder {

        @Bind(R.id.tvShareWechat)
        TextView tvShareWechat;
        @Bind(R.id.tvShareWechatZone)
        TextView tvShareWechatZone;
        @Bind(R.id.tvShareWeibo)
        TextView tvShareWeibo;

        /**
         * Binding in the constructor sets all three fields before showShareDialog attaches
         * listeners.
         */
        ShareViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.notice_list_headimg)
        CircularImageView userhead;//头像
        @Bind(R.id.notice_list_city)
        TextView city;//城市
        @Bind(R.id.notice_list_title)
        TextView title;//任务标题
        @Bind(R.id.notice_list_nickname)
        TextView nickname;//昵称
        @Bind(R.id.notice_list_starttime)
        TextView starttime;//直播开始时间
        @Bind(R.id.notice_list_bg)
        ImageView bgImg;//背景图片
        @Bind(R.id.notice_list_shareBtn)
        LinearLayout shareBtn;//分享按钮
        @Bind(R.id.notice_list_subscribe)
        LinearLayout subscribeBtn;//订阅按钮
        @Bind(R.id.notice_list_subscribe_tv)
        TextView subscribeTv;//订阅按钮文字
        @Bind(R.id.ftask_subscribe_count)
        TextView subscribeCount;//订阅人数

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
