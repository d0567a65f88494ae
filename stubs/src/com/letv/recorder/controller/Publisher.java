/*
 * Stand-in for the Letv recorder SDK's Publisher (a shared instance). publish() reports
 * PublishListener state 104 (publishing) on the main looper, or 102 when no push URL was set;
 * nothing is encoded or sent. release() clears the listener and the URL.
 */
package com.letv.recorder.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.callback.PublishListener;

/**
 * Keeps one lazily created instance whose camera params, record device and recorder context are
 * never replaced, while release() clears only the per-session fields. report() reads the listener
 * when the event is queued, not when it runs, so a release() right after publish() still delivers
 * that queued callback.
 */
public class Publisher {
    private static Publisher instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CameraParams cameraParams = new CameraParams();
    private final VideoRecordDevice videoRecordDevice = new VideoRecordDevice(cameraParams);
    private final RecorderContext recorderContext = new RecorderContext();
    private Context context;
    private PublishListener publishListener;
    private String url;
    private View cameraView;
    private View focusView;
    private boolean recording;

    public static synchronized Publisher getInstance() {
        if (instance == null) {
            instance = new Publisher();
        }
        return instance;
    }

    public void initPublisher(Context context) {
        this.context = context;
        recording = false;
    }

    public VideoRecordDevice getVideoRecordDevice() {
        return videoRecordDevice;
    }

    public CameraParams getCameraParams() {
        return cameraParams;
    }

    public RecorderContext getRecorderContext() {
        return recorderContext;
    }

    public void setPublishListener(PublishListener listener) {
        publishListener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setCameraView(View view) {
        cameraView = view;
    }

    public void setFocusView(View view) {
        focusView = view;
    }

    public boolean isRecording() {
        return recording;
    }

    public void publish() {
        if (TextUtils.isEmpty(url)) {
            report(PublishListener.PUBLISH_ERROR, "no push url");
            return;
        }
        recording = true;
        report(PublishListener.PUBLISH_STARTED, url);
    }

    public void stopPublish() {
        recording = false;
    }

    public void release() {
        recording = false;
        publishListener = null;
        url = null;
        cameraView = null;
        focusView = null;
        context = null;
    }

    private void report(final int state, final String msg) {
        final PublishListener listener = publishListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPublish(state, msg);
                }
            }
        });
    }
}
