/*
 * Lists chat messages for the live play screen, one row per WxUser in the list passed in, showing
 * that user's nickname and message. onCreateViewHolder inflates a chat row into a ViewHolder that
 * ButterKnife binds. onBindViewHolder fills the two text views from the entry at the given
 * position. The list is kept by reference, so getItemCount follows its current size.
 */
package com.belmelia.elite.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belmelia.elite.R;
import com.belmelia.elite.entity.WxUser;

import java.util.List;

public class RealPlayChatRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<WxUser> result;
    /**
     * Duration in milliseconds of the fade built by getAlphaAnimation: 6000 ms, so full opacity
     * falls to zero over six seconds.
     */
    public static final int DISMISSTIME = 6000;

    public RealPlayChatRoomAdapter(Context context, List<WxUser> data) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RealPlayChatRoomAdapter.ViewHolder(mLayoutInflater.inflate(R.layout.play_chat_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder headerHolder = (ViewHolder) holder;
        WxUser wxUser = result.get(position);
        headerHolder.userName.setText(wxUser.getNickname());
        headerHolder.userMsg.setText(wxUser.getMessage());
    }

    private AlphaAnimation getAlphaAnimation(int position) {
        // Runs alpha from 1 to 0, from fully visible to fully transparent.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(DISMISSTIME);
        return alphaAnimation;
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the RecyclerView default, so every chat row shares one type and the cast in
        // onBindViewHolder holds.
        return super.getItemViewType(position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.aplay_user_name)
        TextView userName;
        @Bind(R.id.aplay_user_msg)
        TextView userMsg;
        @Bind(R.id.aplay_chat_bg_ll)
        LinearLayout chatColor;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
