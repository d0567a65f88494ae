/*
 * Stand-in for PLDroid Player's PLMediaPlayer. It decodes and renders nothing. After
 * prepareAsync() with a data source it reports onPrepared on the main looper (and starts by
 * itself unless AVOptions "start-on-prepared" is 0); the first start() after that reports
 * onInfo(MEDIA_INFO_VIDEO_RENDERING_START). No errors are reported. Nothing is reported after
 * release() or reset().
 */
package com.pili.pldroid.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * generation ties each queued callback to one data source: reset() increments it, so a prepare or
 * rendering-start post made before the reset is dropped. A start() before prepare only records the
 * request, which the prepare callback honours even when start-on-prepared is 0; pause() clears it.
 * The wake lock is not reference counted and is taken on each real start, so one pause() releases
 * it after repeated starts. reset() also clears rendered, so the next data source reports
 * rendering start again. Display and volume are stored but never read.
 */
public class PLMediaPlayer {
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer mp, int what, int extra);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AVOptions options;
    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private PowerManager.WakeLock wakeLock;
    private SurfaceHolder display;
    private String dataSource;
    private int generation;
    private boolean prepared;
    private boolean startRequested;
    private boolean playing;
    private boolean rendered;
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    public PLMediaPlayer(AVOptions options) {
        this.options = options == null ? new AVOptions() : options;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setWakeMode(Context context, int mode) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(mode, PLMediaPlayer.class.getName());
        wakeLock.setReferenceCounted(false);
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException, IllegalStateException {
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void prepareAsync() throws IllegalStateException {
        if (TextUtils.isEmpty(dataSource)) {
            return;
        }
        final int current = generation;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (current != generation) {
                    return;
                }
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(PLMediaPlayer.this);
                }
                if (startRequested || options.getInteger("start-on-prepared", 1) != 0) {
                    start();
                }
            }
        });
    }

    public void start() {
        startRequested = true;
        if (!prepared || playing) {
            return;
        }
        playing = true;
        if (wakeLock != null) {
            wakeLock.acquire();
        }
        if (!rendered) {
            rendered = true;
            final int current = generation;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (current == generation && onInfoListener != null) {
                        onInfoListener.onInfo(PLMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    public void pause() {
        startRequested = false;
        playing = false;
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public void stop() {
        pause();
        prepared = false;
    }

    public void reset() {
        stop();
        generation++;
        rendered = false;
        dataSource = null;
    }

    public void release() {
        reset();
        display = null;
        onPreparedListener = null;
        onInfoListener = null;
        onErrorListener = null;
    }
}
