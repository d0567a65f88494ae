/*
 * Shows one row per WxUser in result, with the nickname, the fixed text "送了一朵花" (sent a flower),
 * the avatar, and a background that fades out. Every bind starts a fresh six-second fade on the
 * row's background layout, so a row that is bound again, new or recycled, fades from full opacity
 * once more. The list is kept by reference, so its current size is what getItemCount reports.
 */
package com.belmelia.elite.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belmelia.elite.R;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.WxUser;

import java.util.List;

public class GiftItemShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fade length in milliseconds: 6000 ms gives a six-second fade.
     */
    public static final int DISMISSTIME = 6000;

    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<WxUser> result;

    public GiftItemShowAdapter(Context context, List<WxUser> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.aplay_user_name) TextView userName;
        @Bind(R.id.aplay_user_msg) TextView userMsg;
        @Bind(R.id.aplay_gift_bg_rl) RelativeLayout giftColor;
        @Bind(R.id.realplay_gift_user_head) ImageView userHead;
        @Bind(R.id.realplay_gift_count) TextView giftCount;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout_ attributes are not turned into
        // layout params.
        return new GiftItemShowAdapter.ViewHolder(mLayoutInflater.inflate(R.layout.play_gift_user_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        GiftItemShowAdapter.ViewHolder headerHolder = (GiftItemShowAdapter.ViewHolder) holder;

        WxUser wxUser = result.get(position);

        headerHolder.userName.setText(wxUser.getNickname());
        headerHolder.userMsg.setText("送了一朵花");

        VolleySingleton.getVolleySingleton(context)
                .getImageLoaderByNet(wxUser.getHeadimgurl(),
                        headerHolder.userHead, R.mipmap.default_avator, R.mipmap.default_avator);

        headerHolder.giftColor.startAnimation(getAlphaAnimation());
    }

    /**
     * Built anew per call, so rows never share one animation; without setFillAfter the view
     * returns to full opacity once the fade ends.
     */
    private AlphaAnimation getAlphaAnimation(){
        //淡出效果
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        //时长
        alphaAnimation.setDuration(DISMISSTIME);

        return alphaAnimation;
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

}
