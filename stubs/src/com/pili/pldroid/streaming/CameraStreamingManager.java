/*
 * Stand-in for PLDroid Streaming's camera streaming manager, in the plain form
 * SWCodecCameraStreamingActivity uses. It puts a camera preview SurfaceView into the given
 * container; no camera is opened and nothing is encoded or sent. States go to the listener on
 * the main looper: prepare(streamJson, bitrate) checks the stream JSON (IOERROR if it is not a
 * JSON object); resume() reports PREPARING then READY; startStreaming() reports STREAMING;
 * stopStreaming() and pause() report SHUTDOWN when streaming.
 */
package com.pili.pldroid.streaming;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraStreamingManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SurfaceView preview;
    private StreamingStateChangedListener listener;
    private JSONObject stream;
    private boolean ready;
    private boolean streaming;
    private int cameraId = 1;

    public CameraStreamingManager(Context context, ViewGroup previewContainer) {
        preview = new SurfaceView(context);
        previewContainer.addView(preview, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        this.listener = listener;
    }

    public boolean prepare(String streamJson, int videoBitrate) {
        try {
            stream = new JSONObject(streamJson);
            return true;
        } catch (JSONException | NullPointerException e) {
            stream = null;
            report(StreamingState.IOERROR, "invalid stream json");
            return false;
        }
    }

    public void resume() {
        if (stream == null || ready) {
            return;
        }
        ready = true;
        report(StreamingState.PREPARING, null);
        report(StreamingState.READY, null);
    }

    public boolean startStreaming() {
        if (!ready || streaming) {
            return false;
        }
        streaming = true;
        report(StreamingState.STREAMING, null);
        return true;
    }

    public boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        report(StreamingState.SHUTDOWN, null);
        return true;
    }

    public void pause() {
        stopStreaming();
        ready = false;
    }

    public void destroy() {
        pause();
        listener = null;
    }

    public void switchCamera() {
        cameraId = cameraId == 1 ? 0 : 1;
    }

    /** 1 = front, 0 = back. */
    public int getCameraId() {
        return cameraId;
    }

    public void setFlashOn(boolean on) {
    }

    private void report(final StreamingState state, final Object extra) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStateChanged(state, extra);
                }
            }
        });
    }
}
