/*
 * Stand-in for the Letv player SDK's PlayContext: the play session's live id, definitions and
 * activity info (the proxy and video-view settings are taken and not needed). destory() ends
 * the session and releases the player created on it.
 */
package com.letv.controller;

import android.content.Context;
import android.view.View;

import com.lecloud.entity.ActionInfo;
import com.letv.universal.iplay.ISplayer;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlayContext {
    private final Context context;
    private final Map<Integer, String> definationsMap = new LinkedHashMap<Integer, String>();
    private final ActionInfo actionInfo = new ActionInfo();
    private String liveId;
    private ISplayer player;

    public PlayContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setUsePlayerProxy(boolean usePlayerProxy) {
    }

    public Map<Integer, String> getDefinationsMap() {
        return definationsMap;
    }

    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setVideoContentView(View view) {
    }

    /** Called by the player made on this context. */
    public void setPlayer(ISplayer player) {
        this.player = player;
    }

    public void destory() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
