/* Stand-in for the Letv recorder SDK's CameraParams: the camera id and video size/bitrate the screens set. */
package com.letv.recorder.bean;

public class CameraParams {
    private int cameraId;
    private int width;
    private int height;
    private int videoBitrate;

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }
}
