/*
 * Shows a list of NoticeInfo entries in a RecyclerView. Position 0 uses one layout and every other
 * row uses another, and both are bound into the same ViewHolder. onBindViewHolder fills each row
 * from its entry, then wires three controls: the background click opens the detail screen, the
 * share button opens a dialog, and the subscribe button sends subscribe or unsubscribe GET
 * requests. The responses to those requests update both the entry and the holder. The isIndex
 * flag, set through setIndexSubscribe, treats every row as subscribed, and in that mode a
 * successful unsubscribe removes the entry from the list the caller passed in.
 */
package com.belmelia.elite.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.task.NoticeShowActivity;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.control.WXApiUtils;
import com.belmelia.elite.entity.NoticeInfo;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.Tools;

import java.util.List;

import org.json.JSONObject;

public class TaskNoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * The ordinals serve as view types, so ITEM1 is 0 and ITEM2 is 1.
     */
    public enum ITEM_TYPE {
        ITEM1,ITEM2
    }
    private Context           context;
    private LayoutInflater    mLayoutInflater;
    /**
     * This is the caller's list reference, not a copy. cancelNotice may remove entries from it, so
     * the caller's list shrinks as well.
     */
    private List<NoticeInfo> result;
    private boolean isIndex = false ;

    /**
     * Holds the three option views of the share dialog layout. It is not a RecyclerView holder;
     * showShareDialog builds a new one each time it opens the dialog.
     */
    static class ShareViewHolder {
        @Bind(R.id.tvShareWechat)TextView tvShareWechat;
        @Bind(R.id.tvShareWechatZone)TextView tvShareWechatZone;
        @Bind(R.id.tvShareWeibo)TextView tvShareWeibo;

        ShareViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    public TaskNoticeAdapter(Context context, List<NoticeInfo> result) {
        super();
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position gets the ITEM1 type, so the list header uses its own layout and
        // every later row shares the other one.
        if(position == 0){
            return ITEM_TYPE.ITEM1.ordinal();
        }else{
            return ITEM_TYPE.ITEM2.ordinal();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == ITEM_TYPE.ITEM1.ordinal()){
            // Because the parent passed is null, the root's layout_ attributes have no parent to
            // apply to, and RecyclerView gives the item default layout params.
            View view = mLayoutInflater.inflate(R.layout.fragment_task_notice_item_first, null);
            return new ViewHolder(view);
        }else{
            View view = mLayoutInflater.inflate(R.layout.fragment_task_notice_item_ll, null);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder returns a ViewHolder for both view types, so this cast matches every
        // row.
        final ViewHolder vholder = (ViewHolder) holder;
        final NoticeInfo noticeInfo = result.get(position);

        // Both images are requested by URL through the shared Volley singleton. The head image is
        // requested at 60 by 60.
        VolleySingleton.getVolleySingleton(context).addBitmapRequest(noticeInfo.getTitle_img_url(),
                vholder.bgImg);
        VolleySingleton.getVolleySingleton(context).addBitmapRequest(noticeInfo.getHead_url(),
                vholder.userhead, 60, 60);

        vholder.nickname.setText(noticeInfo.getNickname());
        vholder.title.setText(noticeInfo.getTitle());
        // The listener captures the position at bind time; goNoticeInfoAct then reads result at
        // that index.
        vholder.bgImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNoticeInfoAct(position);
            }
        });
        // Drops the last three characters of start_time; for example "12:30:00" becomes "12:30".
        // The value needs at least three characters, or substring throws.
        vholder.starttime.setText("开播时间:"+noticeInfo.getStart_time().substring(0, noticeInfo.getStart_time().length() - 3));
        vholder.subscribeCount.setText(noticeInfo.getSbb_num() + "人订阅");
        vholder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//分享
                showShareDialog(noticeInfo);
            }
        });

        // The entry's uid string is parsed and compared with the current user's uid. On the user's
        // own notices the button is hidden with INVISIBLE, which keeps its space in the row.
        if(Integer.valueOf(noticeInfo.getUid()) != Global.getWxUser().getUid()){
            vholder.subscribeBtn.setVisibility(View.VISIBLE);

            if(isIndex){
                // 此模式下列表项均为已订阅，按钮只用于取消订阅
                vholder.subscribeBtn.setImageResource(R.mipmap.notice_subscribe_btn_yes);
                vholder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelNotice(noticeInfo,vholder);
                    }
                });
            }else{
                // A flag of 1 shows the subscribed icon; any other value shows the plain one.
                if(noticeInfo.getFlag() == 1){
                    vholder.subscribeBtn.setImageResource(R.mipmap.notice_subscribe_btn_yes);
                }else{
                    vholder.subscribeBtn.setImageResource(R.mipmap.notice_subscribe_btn);
                }
                vholder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is read at click time, not bind time, so after a successful
                        // subscribe sets it to 1, the next click on the same button cancels. Any
                        // non-zero flag leads to cancelNotice.
                        if (noticeInfo.getFlag() == 0) {
                            subscribeNotice(noticeInfo, vholder);
                        } else {
                            cancelNotice(noticeInfo,vholder);
                        }
                    }
                });
            }
        }else{
            vholder.subscribeBtn.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 订阅任务按钮
     * @param noticeInfo
     */
    private void subscribeNotice(final NoticeInfo noticeInfo,final ViewHolder vholder) {
        // The HID and UID placeholders in the template are replaced with the entry's hid and the
        // current user's uid, inserted as they are.
        String url = "http://www.server.example:80/bigman/index.php/Service?method=Herald/subscribe&param={\"hid\":\"HID\",\"uid\":\"UID\"}"
                .replace("HID", noticeInfo.getHid()).replace("UID",
                String.valueOf(Global.getWxUser().getUid()));
        VolleySingleton.getVolleySingleton(context).addJsonObjectRequest( Request.Method.GET,url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Only a response that JsonFilter.getIsSuccess accepts changes anything. The count
                // goes up by one, the icon switches and the flag becomes 1; on failure the row
                // stays as it was.
                if (JsonFilter.getIsSuccess(context,jsonObject)) {
                    noticeInfo.addSbb_num();
                    vholder.subscribeCount.setText(noticeInfo.getSbb_num() + "人订阅");
                    vholder.subscribeBtn.setImageResource(R.mipmap.notice_subscribe_btn_yes);
                    noticeInfo.setFlag(1);
                }
            }
        });
    }
    /**
     * 取消订阅任务按钮
     * @param noticeInfo
     */
    private void cancelNotice(final NoticeInfo noticeInfo,final ViewHolder vholder) {
        String url = "http://www.server.example:80/bigman/index.php/Service?method=Herald/unsubscribe&param={\"hid\":\"HID\",\"uid\":\"UID\"}"
                .replace("HID", noticeInfo.getHid()).replace("UID",
                String.valueOf(Global.getWxUser().getUid()));
        VolleySingleton.getVolleySingleton(context).addJsonObjectRequest( Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (JsonFilter.getIsSuccess(context,jsonObject)) {
                            // isIndex is read when the response arrives, not when the row was
                            // bound. In index mode the entry is removed and the whole list
                            // refreshed. Otherwise the count drops by one and the row returns to
                            // the unsubscribed icon with flag 0.
                            if(isIndex){
                                result.remove(noticeInfo);
                                notifyDataSetChanged();
                            }else {
                                noticeInfo.delSbb_num();
                                vholder.subscribeCount.setText(noticeInfo.getSbb_num() + "人订阅");
                                vholder.subscribeBtn.setImageResource(R.mipmap.notice_subscribe_btn);
                                noticeInfo.setFlag(0);
                            }
                        }
                    }
                });
    }

    private void goNoticeInfoAct(int position) {
        Intent intent = new Intent(context, NoticeShowActivity.class);

        // In index mode the entry is marked subscribed before it is serialised, so the detail
        // screen receives flag 1.
        if(isIndex){
            result.get(position).setFlag(1);
        }

        // The entry travels to NoticeShowActivity as a fastjson string, and notice_is_activity is
        // passed as false.
        intent.putExtra("notice_info_json_activity", JSON.toJSONString(result.get(position)));
        intent.putExtra("notice_is_activity",false);
        context.startActivity(intent);
    }

    private void showShareDialog(final NoticeInfo noticeInfo) {
        View v = LayoutInflater.from(context).inflate(R.layout.util_share_dialog, null);
        ShareViewHolder viewHolder = new ShareViewHolder(v);
        // The dialog is shown right away. The false argument to customView means the custom view
        // is not wrapped in a scroll view.
        final MaterialDialog materialDialog = new MaterialDialog.Builder(context).customView(v,false).title("分享至").show();
        // Each of the three options acts only when Tools.isClick() returns true. It then dismisses
        // the dialog and calls mouldConfig with the notice's uid, its hid and a selector: 0 for
        // tvShareWechat, 1 for tvShareWechatZone and 2 for tvShareWeibo.
        viewHolder.tvShareWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isClick()) {
                    materialDialog.dismiss();
                    WXApiUtils.getWXApiUtils(context).mouldConfig(noticeInfo.getUid(), noticeInfo.getHid(), 0);
                }
            }
        });

        viewHolder.tvShareWechatZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isClick()) {
                    materialDialog.dismiss();
                    WXApiUtils.getWXApiUtils(context).mouldConfig(noticeInfo.getUid(),noticeInfo.getHid(),1);
                }
            }
        });

        viewHolder.tvShareWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isClick()) {
                    materialDialog.dismiss();
                    WXApiUtils.getWXApiUtils(context).mouldConfig(noticeInfo.getUid(),noticeInfo.getHid(),2);
                }
            }
        });
    }

    /**
     * Affects rows bound after the call and cancel responses that arrive after it. Already-bound
     * rows keep the listeners chosen at their last bind until they are rebound.
     */
    public void setIndexSubscribe(boolean ifIsIndex){
        isIndex = ifIsIndex;
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * ButterKnife fills these fields from the item view in the constructor, through the matching
     * ViewBinder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.notice_list_headimg)
        CircularImageView userhead;
        @Bind(R.id.notice_list_title)
        TextView title;
        @Bind(R.id.notice_list_nickname)
        TextView nickname;
        @Bind(R.id.notice_list_starttime)
        TextView starttime;
        @Bind(R.id.ftask_subscribe_count)
        TextView subscribeCount;
        @Bind(R.id.notice_list_bg)
        ImageView bgImg;
        @Bind(R.id.notice_list_shareBtn)
        ImageView shareBtn;
        @Bind(R.id.notice_list_subscribe)
        ImageView subscribeBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
