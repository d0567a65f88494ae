/*
 * Shows a profile card for a WxUserInfo in an AlertDialog: uid, nickname, follow and fan counts,
 * avatar, a close button and a follow button. The Builder holds a Context and either shows the
 * dialog at once or returns it for a later show call. Following sends a GET request through
 * VolleySingleton; when JsonFilter.getIsSuccess accepts the response, the button becomes the grey
 * followed label.
 */
package com.belmelia.elite.utils.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.elite.R;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.WxUserInfo;
import com.belmelia.elite.utils.tools.JsonFilter;

import org.json.JSONObject;

public class UserInfoDialog {

    private AlertDialog dialog;
    private LayoutInflater layoutInflater;
    private static final String TAG = "UserInfoDialog";
    private Context context;
    private String content;

    private UserInfoDialog(Builder builder) {
        this.context = builder.context;
        this.content = builder.content;
        // One AlertDialog is created per instance; each show inflates a fresh view and sets it on
        // that same dialog.
        dialog = new AlertDialog.Builder(context).create();
        layoutInflater = LayoutInflater.from(context);
    }

    public void show(final WxUserInfo wxUser, final int fansid) {
        View view = layoutInflater.inflate(R.layout.play_userinfo_dialog, null);
        TextView uidTv = (TextView) view.findViewById(R.id.fmine_uid_tv);
        // The layout text holds a UID placeholder, which is replaced with the user's uid.
        uidTv.setText(uidTv.getText().toString().replace("UID", String.valueOf(wxUser.getUid())));

        TextView nicknameTv = (TextView) view.findViewById(R.id.fmine_nickname_tv);
        nicknameTv.setText(wxUser.getNickname());

        TextView followTv = (TextView) view.findViewById(R.id.fmine_follow_count);
        followTv.setText(String.valueOf(wxUser.getCare_num()));

        TextView fansTv = (TextView) view.findViewById(R.id.fmine_fans_count);
        fansTv.setText(String.valueOf(wxUser.getFans_num()));

        view.findViewById(R.id.realplay_dialog_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        final TextView followBtn = (TextView) view.findViewById(R.id.realplay_dialog_follow);
        // Status 0 wires up the follow request; any other status shows the button as already
        // followed and not clickable.
        if (wxUser.getStatus() == 0) {
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL carries the shown user's uid as the followed id and fansid as the
                    // fan id, both inserted by string replacement into its JSON param.
                    VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET,
                            "http://api.example:80/bigman/index.php/Service?method=User/becomeFan&param={\"care_uid\":\"FOLLOWUID\",\"fans_uid\":\"FANSUID\"}"
                                    .replace("FOLLOWUID", String.valueOf(wxUser.getUid())).replace("FANSUID", String.valueOf(fansid)),
                            null, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // On a non-zero errcode, getIsSuccess passes errmsg to
                                    // T.showShort and the button stays clickable, so the user can
                                    // try again.
                                    if (JsonFilter.getIsSuccess(context, response)) {
                                        followBtn.setText("已关注");
                                        followBtn.setTextColor(Color.GRAY);
                                        followBtn.setClickable(false);
                                    }
                                }
                            });
                }
            });
        } else {
            followBtn.setText("已关注");
            followBtn.setTextColor(Color.GRAY);
            followBtn.setClickable(false);
        }

        CircularImageView headImgIcon = (CircularImageView) view.findViewById(R.id.fmine_user_icon_image);
        // Loads the avatar over the network into the circular view, passing the default_avator
        // resource twice.
        VolleySingleton
                .getVolleySingleton(context)
                .getImageLoaderByNet(wxUser.getHeadimgurl(), headImgIcon, R.mipmap.default_avator, R.mipmap.default_avator);
        dialog.setView(view);
        dialog.setCancelable(true);
        dialog.show();
    }


    public void dismiss() {
        // Does nothing unless the dialog is currently showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    public static class Builder {
        private Context context;
        private String content;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        /**
         * Creates a new dialog and shows it at once; build instead returns one that is not yet
         * shown.
         */
        public UserInfoDialog show(WxUserInfo wxUser, int fansid) {
            UserInfoDialog dialog = new UserInfoDialog(this);
            dialog.show(wxUser, fansid);
            return dialog;
        }

        public UserInfoDialog build() {
            return new UserInfoDialog(this);
        }
    }
}
