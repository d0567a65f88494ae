/*
 * Keeps a VideoView from shrinking to the video's aspect ratio: its measured size comes straight
 * from the parent's constraints, so it fills the space it is given.
 */
package com.belmelia.elite.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 全屏VideoView：总是占满父布局给出的大小，点播视频盖在直播画面上
 */
public class FullScreenVideoView extends VideoView {

    private int mVideoWidth;
    private int mVideoHeight;

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The stored size matters only for an unspecified measure; requestLayout runs onMeasure again
     * with it.
     */
    public void setmVideoWidth(int mVideoWidth) {
        this.mVideoWidth = mVideoWidth;
        requestLayout();
    }

    public void setmVideoHeight(int mVideoHeight) {
        this.mVideoHeight = mVideoHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec's size when the spec is EXACTLY or AT_MOST, so the view
        // fills its parent; only under UNSPECIFIED does it use the stored width and height, which
        // are 0 until the setters run.
        setMeasuredDimension(getDefaultSize(mVideoWidth, widthMeasureSpec),
                getDefaultSize(mVideoHeight, heightMeasureSpec));
    }
}
