/* Stand-in for the Letv recorder SDK's VideoRecorderDeviceListener: lets the screen choose fps and preview size. */
package com.letv.recorder.callback;

import android.hardware.Camera;

import com.letv.recorder.bean.CameraParams;

import java.util.List;

public interface VideoRecorderDeviceListener {
    void onSetFps(int cameraId, List<int[]> fpsRanges, CameraParams params);

    void onSetPreviewSize(int cameraId, List<Camera.Size> sizes, CameraParams params);
}
