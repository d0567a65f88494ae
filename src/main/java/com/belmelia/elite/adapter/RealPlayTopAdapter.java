/*
 * Shows online users' avatars in a live or play screen. A tap fetches that user's profile and
 * passes it to the host activity that built the adapter. Each constructor fills one host activity
 * field, chosen by which arguments are non-null, and uses it as the Context. showUserInfoDialog
 * sends a GET through VolleySingleton, parses the response's data object into a WxUserInfo, and
 * checks the host fields in a fixed order to find the receiver.
 */
package com.belmelia.elite.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.live.LocalRecorderActivity;
import com.belmelia.elite.activity.live.RecorderActivity;
import com.belmelia.elite.activity.live.SWCodecCameraStreamingActivity;
import com.belmelia.elite.activity.play.PlayLetvActivity;
import com.belmelia.elite.activity.play.SimpleRealPlayActivity;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.WxUser;
import com.belmelia.elite.entity.WxUserInfo;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.T;
import com.belmelia.elite.utils.tools.Tools;

import java.util.List;

import org.json.JSONObject;

public class RealPlayTopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<WxUser> result;
    /**
     * Each constructor assigns only one of these five host fields and leaves the rest null;
     * showUserInfoDialog relies on that to pick the receiver.
     */
    private SimpleRealPlayActivity playAct;
    private SWCodecCameraStreamingActivity liveAct;
    private RecorderActivity letvAct;
    private PlayLetvActivity playLetvAct;
    private LocalRecorderActivity localAct;
    /**
     * The viewer's own user, whose uid fills fans_uid in the request and is passed on to
     * userInfoShow.
     */
    private WxUser mWxUser;

    public RealPlayTopAdapter(SimpleRealPlayActivity playAct, SWCodecCameraStreamingActivity liveAct,
                              RecorderActivity letvAct, PlayLetvActivity playLetvAct, List<WxUser> data, WxUser wxUser) {
        // playAct, playLetvAct and letvAct are tried in that order and the first non-null wins.
        // liveAct is taken as given when all three are null, with no check of its own.
        if (playAct != null) {
            this.playAct = playAct;
            this.context = playAct;
        } else if (playLetvAct != null) {
            this.playLetvAct = playLetvAct;
            this.context = playLetvAct;
        } else if (letvAct != null) {
            this.letvAct = letvAct;
            this.context = letvAct;
        } else {
            this.liveAct = liveAct;
            context = this.liveAct;
        }
        mLayoutInflater = LayoutInflater.from(context);
        this.result = data;
        this.mWxUser = wxUser;
    }

    /**
     * Sets only localAct, which showUserInfoDialog checks just before falling back to liveAct.
     */
    public RealPlayTopAdapter(LocalRecorderActivity localAct, List<WxUser> data, WxUser wxUser) {
        this.localAct = localAct;
        context = this.localAct;
        mLayoutInflater = LayoutInflater.from(context);
        this.result = data;
        this.mWxUser = wxUser;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RealPlayTopAdapter.ViewHolder(mLayoutInflater.inflate(R.layout.play_online_user_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ViewHolder headerHolder = (ViewHolder) holder;
        // The listener reads result at click time with this bind's position, so the list must
        // still hold that index when the avatar is tapped.
        headerHolder.userIconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isClick()) {
                    showUserInfoDialog(result.get(position).getUid());
                }
            }
        });
        VolleySingleton.getVolleySingleton(context).getImageLoaderByNet(result.get(position).getHeadimgurl(),
                headerHolder.userIconImage,
                R.mipmap.default_avator,
                R.mipmap.default_avator);
    }

    public void showUserInfoDialog(int uid) {
        // The tapped uid replaces FOLLOWUID as care_uid and the viewer's uid replaces FANSUID as
        // fans_uid. For example, tapping uid 42 as viewer 7 sends care_uid 42 and fans_uid 7.
        VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(
                Request.Method.GET,
                "http://www.service.example:80/bigman/index.php/Service?method=User/isFan&param={\"care_uid\":\"FOLLOWUID\",\"fans_uid\":\"FANSUID\"}"
                        .replace("FOLLOWUID", String.valueOf(uid))
                        .replace("FANSUID", String.valueOf(mWxUser.getUid())
                        ),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        WxUserInfo wxUser = JSON.parseObject(JsonFilter.getString(jsonObject, "data"),
                                WxUserInfo.class);
                        // A missing data object or a uid of 0 counts as failure: it only shows a
                        // short toast and sends nothing to an activity.
                        if (wxUser == null || wxUser.getUid() == 0) {
                            T.showShort(context, "获取用户信息失败");
                        } else {
                            Log.e("SimpleRealPlay", "WxUserInfo:" + wxUser.toString());
                            // Checked in the constructors' order with localAct added before the
                            // final liveAct branch, so the call reaches the one host field that
                            // was set.
                            if (playAct != null) {
                                playAct.userInfoShow(wxUser, mWxUser.getUid());
                            } else if (playLetvAct != null) {
                                playLetvAct.userInfoShow(wxUser, mWxUser.getUid());
                            } else if (letvAct != null) {
                                letvAct.userInfoShow(wxUser, mWxUser.getUid());
                            } else if (localAct != null) {
                                localAct.userInfoShow(wxUser, mWxUser.getUid());
                            } else {
                                liveAct.userInfoShow(wxUser, mWxUser.getUid());
                            }
                        }
                    }
                });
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

        @Bind(R.id.aplay_online_user_head)
        CircularImageView userIconImage;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
