/*
 * Stand-in for the Letv recorder SDK's mobile skin: build() puts a camera SurfaceView into the
 * RecorderView; its start button (RecorderView.clickStartBtn) hands the push URL, bitrate and
 * listener to the bound Publisher and publishes. onPause stops publishing, onDestroy releases.
 */
package com.letv.recorder.ui.mobile;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.letv.recorder.callback.PublishListener;
import com.letv.recorder.controller.Publisher;
import com.letv.recorder.ui.RecorderView;

/**
 * Holds the URL, bitrate and listener until the start action runs, so setters called after build()
 * still take effect. That action does nothing until a Publisher is bound, or while it is already
 * recording. onResume only starts the record device, which offers the frame-rate ranges.
 */
public class RecorderSkinMobile {
    private String pushSteamUrl;
    private int streamMalv;
    private PublishListener publishListener;
    private Publisher publisher;
    private SurfaceView cameraView;

    public void setPushSteamUrl(String url) {
        pushSteamUrl = url;
    }

    public void setStreamMalv(int bitrate) {
        streamMalv = bitrate;
    }

    public void setStreamPublisherListen(PublishListener listener) {
        publishListener = listener;
    }

    public void build(Activity activity, RecorderView recorderView, int skinType) {
        cameraView = new SurfaceView(activity);
        recorderView.addView(cameraView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recorderView.setStartAction(new Runnable() {
            @Override
            public void run() {
                if (publisher != null && !publisher.isRecording()) {
                    publisher.setUrl(pushSteamUrl);
                    publisher.setPublishListener(publishListener);
                    publisher.getCameraParams().setVideoBitrate(streamMalv);
                    publisher.publish();
                }
            }
        });
    }

    public void BindingPublisher(Publisher publisher) {
        this.publisher = publisher;
    }

    public View getCameraView() {
        return cameraView;
    }

    public void onResume() {
        if (publisher != null) {
            publisher.getVideoRecordDevice().start();
        }
    }

    public void onPause() {
        if (publisher != null) {
            publisher.stopPublish();
            publisher.getVideoRecordDevice().stop();
        }
    }

    public void onDestroy() {
        if (publisher != null) {
            publisher.release();
        }
    }
}
