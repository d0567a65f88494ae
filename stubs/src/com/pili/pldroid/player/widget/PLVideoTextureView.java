/*
 * Stand-in for PLDroid Player's PLVideoTextureView: a FrameLayout that plays a path through a
 * PLMediaPlayer (so onPrepared arrives on the main looper after setVideoPath; start() before
 * that starts on prepare). It draws no video. A tap shows or hides the media controller.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;

import java.io.IOException;

public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {
    private PLMediaPlayer player;
    private PLMediaPlayer.OnPreparedListener onPreparedListener;
    private PLMediaPlayer.OnErrorListener onErrorListener;
    private IMediaController mediaController;
    private int displayAspectRatio;

    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMediaController(IMediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
        }
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setVideoPath(String path) {
        stopPlayback();
        AVOptions options = new AVOptions();
        options.setInteger("start-on-prepared", 0);
        player = new PLMediaPlayer(options);
        player.setOnPreparedListener(onPreparedListener);
        player.setOnErrorListener(onErrorListener);
        try {
            player.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.prepareAsync();
    }

    @Override
    public void start() {
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stopPlayback() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void setDisplayOrientation(int degrees) {
        setRotation(degrees);
    }

    /**
     * Only stores the ratio and asks for a new layout; nothing in this stub measures or scales by
     * it, whereas the library's view uses it to fit the video into the view.
     */
    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
        requestLayout();
    }

    public int getDisplayAspectRatio() {
        return displayAspectRatio;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mediaController == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        return true;
    }
}
