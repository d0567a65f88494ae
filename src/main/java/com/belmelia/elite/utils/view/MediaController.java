/*
 * Serves as the player's IMediaController: a single play/pause ImageButton overlaid at the
 * bottom-start of the anchor view. The player hands in its MediaPlayerControl through
 * setMediaPlayer. Each show refreshes the button icon from the playback state, makes the bar
 * visible and posts hideRunnable to hide it after the timeout, replacing any earlier pending hide.
 * The bar starts hidden.
 */
package com.belmelia.elite.utils.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.pili.pldroid.player.IMediaController;

/**
 * 点播播放控制条：一个播放/暂停按钮，显示在播放视图的左下角，超时后自动隐藏
 */
public class MediaController extends FrameLayout implements IMediaController {

    private static final int DEFAULT_TIMEOUT = 3000;

    private final ImageButton pauseButton;
    private MediaPlayerControl player;

    /**
     * Posted by show, and removed by both show and hide, so at most one hide is pending at a time.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * The flags ask for fast-forward buttons and a progress bar; this controller has neither, and
     * its only caller passes false for both.
     */
    public MediaController(Context context, boolean useFastForward, boolean showProgress) {
        super(context);
        pauseButton = new ImageButton(context);
        // Semi-transparent black background (alpha 0x66).
        pauseButton.setBackgroundColor(0x66000000);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setMediaPlayer do nothing.
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                // Showing again updates the icon to the new state and restarts the hide countdown.
                show(DEFAULT_TIMEOUT);
            }
        });
        addView(pauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Hidden until the player calls show().
        setVisibility(View.GONE);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    @Override
    public void setAnchorView(View view) {
        // Leaves any earlier anchor first, because a view that already has a parent cannot be
        // added again.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A non-ViewGroup anchor has the controller placed in its parent instead.
        ViewGroup container = view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getParent();
        container.addView(this, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
    }

    @Override
    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    @Override
    public void show(int timeout) {
        boolean playing = player != null && player.isPlaying();
        pauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        setVisibility(View.VISIBLE);
        // Cancels the pending hide, so an older timeout cannot hide the bar early.
        removeCallbacks(hideRunnable);
        // A timeout of 0 or less keeps the bar visible until hide() is called.
        if (timeout > 0) {
            postDelayed(hideRunnable, timeout);
        }
    }

    @Override
    public void hide() {
        removeCallbacks(hideRunnable);
        setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }
}
