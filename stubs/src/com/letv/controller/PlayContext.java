/*
 * Stand-in for the Letv player SDK's PlayContext: the play session's settings (proxy use, live
 * id, the video view the screen shows, definitions and activity info). destory() ends the
 * session and releases the player created on it.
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
    private boolean usePlayerProxy;
    private String liveId;
    private View videoContentView;
    private ISplayer player;

    public PlayContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setUsePlayerProxy(boolean usePlayerProxy) {
        this.usePlayerProxy = usePlayerProxy;
    }

    public boolean isUsePlayerProxy() {
        return usePlayerProxy;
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
        videoContentView = view;
    }

    public View getVideoContentView() {
        return videoContentView;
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
        videoContentView = null;
    }
}
