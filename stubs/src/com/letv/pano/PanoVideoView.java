/*
 * Stand-in for the Letv pano SDK's PanoVideoView: a SurfaceView for 360-degree video. init()
 * passes its surface to the registered ISurfaceListener when the surface is created;
 * onPanoTouch reports a finished tap to the OnPanoViewTapUpListener. Nothing is rendered.
 */
package com.letv.pano;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class PanoVideoView extends SurfaceView {
    private ISurfaceListener surfaceListener;
    private OnPanoViewTapUpListener tapUpListener;

    public PanoVideoView(Context context) {
        super(context);
    }

    public PanoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerSurfacelistener(ISurfaceListener listener) {
        surfaceListener = listener;
    }

    public void setTapUpListener(OnPanoViewTapUpListener listener) {
        tapUpListener = listener;
    }

    public void init() {
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (surfaceListener != null) {
                    surfaceListener.setSurface(holder.getSurface());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    public boolean onPanoTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && tapUpListener != null) {
            tapUpListener.onSingleTapUp(event);
        }
        return true;
    }
}
