/*
 * Stand-in for the Letv player SDK's player (made by the app's PlayerFactory). It renders
 * nothing. prepareAsync() reports, on the main looper, 252 (prepare the video view, "pano"
 * false), then 4 (prepared), then 0 (video size 0 x 0); with no data source it reports 400.
 * Nothing is reported after release().
 */
package com.letv.universal.play;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.letv.controller.PlayContext;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;

/**
 * Registers itself on the PlayContext in its constructor, so PlayContext.destory() releases it.
 * The three prepare events are queued together and all arrive after prepareAsync() returns. The
 * stored surface and view size are never read, and start(), pause() and stop() only flip the
 * playing flag without reporting any event.
 */
public class LetvPlayer implements ISplayer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OnPlayStateListener listener;
    private String path;
    private Surface surface;
    private boolean playing;
    private boolean released;
    private int viewWidth;
    private int viewHeight;

    public LetvPlayer(PlayContext playContext, OnPlayStateListener listener) {
        this.listener = listener;
        playContext.setPlayer(this);
    }

    @Override
    public void setDataSource(String path) {
        this.path = path;
    }

    @Override
    public void prepareAsync() {
        if (TextUtils.isEmpty(path)) {
            Bundle error = new Bundle();
            error.putInt("errorCode", -1);
            error.putString("errorMsg", "no data source");
            report(PLAYER_EVENT_ERROR, error);
            return;
        }
        Bundle view = new Bundle();
        view.putBoolean("pano", false);
        report(PLAYER_EVENT_PREPARE_VIDEO_VIEW, view);
        report(PLAYER_EVENT_PREPARED, new Bundle());
        Bundle size = new Bundle();
        size.putInt("width", getVideoWidth());
        size.putInt("height", getVideoHeight());
        report(PLAYER_EVENT_VIDEO_SIZE, size);
    }

    private void report(final int state, final Bundle bundle) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && listener != null) {
                    listener.videoState(state, bundle);
                }
            }
        });
    }

    @Override
    public void setDisplay(Surface surface) {
        this.surface = surface;
    }

    /** Set through PlayerParamsHelper.setViewSizeChange. */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void start() {
        playing = true;
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void stop() {
        playing = false;
    }

    @Override
    public void reset() {
        playing = false;
        path = null;
    }

    @Override
    public void release() {
        playing = false;
        released = true;
        surface = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }
}
