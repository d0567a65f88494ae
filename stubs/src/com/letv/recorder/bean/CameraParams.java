/* Stand-in for the Letv recorder SDK's CameraParams: the camera id; the video size and bitrate the screens set are not needed. */
package com.letv.recorder.bean;

public class CameraParams {
    private int cameraId;

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setWidth(int width) {
    }

    public void setHeight(int height) {
    }

    public void setVideoBitrate(int videoBitrate) {
    }
}
