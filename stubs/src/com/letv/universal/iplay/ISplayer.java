/*
 * Stand-in for the Letv player SDK's ISplayer. Event codes PlayLetvActivity switches on, as the
 * stand-in player (com.letv.universal.play.LetvPlayer) reports them:
 * 252 prepare the video view (bundle "pano"), 4 prepared (the screen then calls start()),
 * 0 video size (bundle "width", "height"), 400 error (bundle "errorCode", "errorMsg").
 */
package com.letv.universal.iplay;

import android.view.Surface;

public interface ISplayer {
    int PLAYER_EVENT_VIDEO_SIZE = 0;
    int PLAYER_EVENT_PREPARED = 4;
    int PLAYER_EVENT_PREPARE_VIDEO_VIEW = 252;
    int PLAYER_EVENT_ERROR = 400;

    void setDataSource(String path);

    void prepareAsync();

    void setDisplay(Surface surface);

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    boolean isPlaying();

    int getVideoWidth();

    int getVideoHeight();
}
