/*
 * Stand-in for the Letv recorder SDK's camera device: keeps the camera settings; no camera
 * is opened. start() offers the device listener the frame-rate ranges
 * (onSetFps); onSetPreviewSize is not called, as there are no real Camera.Size values.
 */
package com.letv.recorder.controller;

import android.view.SurfaceHolder;

import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.callback.VideoRecorderDeviceListener;

import java.util.ArrayList;
import java.util.List;

public class VideoRecordDevice {
    private final CameraParams params;
    private VideoRecorderDeviceListener listener;

    VideoRecordDevice(CameraParams params) {
        this.params = params;
    }

    public void setVideoRecorderDeviceListener(VideoRecorderDeviceListener listener) {
        this.listener = listener;
    }

    public void bindingSurface(SurfaceHolder holder) {
    }

    public void start() {
        if (listener != null) {
            List<int[]> fps = new ArrayList<int[]>();
            fps.add(new int[]{15000, 30000});
            listener.onSetFps(params.getCameraId(), fps, params);
        }
    }

    public void stop() {
    }

    public void switchCamera(int cameraId) {
        params.setCameraId(cameraId);
    }

    public void setFlashFlag(boolean flash) {
    }
}
