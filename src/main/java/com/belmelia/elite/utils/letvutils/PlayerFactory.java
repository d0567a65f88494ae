package com.belmelia.elite.utils.letvutils;

import android.os.Bundle;
import android.view.Surface;

import com.letv.controller.PlayContext;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.play.LetvPlayer;

/**
 * 乐视播放器工厂
 */
public class PlayerFactory {

    /**
     * Makes a player on the play context that reports its events to listener. The surface may be
     * null; the screen sets it later with setDisplay. The bundle ("playMode", "path") describes
     * the same stream the screen then gives to setDataSource, so the player is not told it again.
     */
    public static ISplayer createOnePlayer(PlayContext playContext, Bundle bundle, OnPlayStateListener listener, Surface surface) {
        // The listener receives every play state event of this player.
        ISplayer player = new LetvPlayer(playContext, listener);
        // With a null surface, nothing is shown until the screen calls setDisplay.
        if (surface != null) {
            player.setDisplay(surface);
        }
        return player;
    }
}
