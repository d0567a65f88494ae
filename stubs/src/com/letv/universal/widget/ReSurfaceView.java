/*
 * Stand-in for the Letv player SDK's ReSurfaceView: the SurfaceView the player shows video on.
 * It keeps the video size and layout mode it is told; the picture itself is not drawn.
 */
package com.letv.universal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

public class ReSurfaceView extends SurfaceView {
    private ViewGroup videoContainer;
    private int videoLayout;
    private float aspectRatio;
    private int videoWidth;
    private int videoHeight;

    public ReSurfaceView(Context context) {
        super(context);
    }

    public ReSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoContainer(ViewGroup container) {
        videoContainer = container;
    }

    public void setVideoLayout(int layout, float aspectRatio) {
        videoLayout = layout;
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void onVideoSizeChange(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }
}
