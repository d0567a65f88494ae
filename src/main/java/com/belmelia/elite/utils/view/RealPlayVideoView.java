/*
 * Sizes the video view so its width follows the video's aspect ratio at the measured height,
 * letting the enclosing HorizontalScrollView pan across wider content, and hides the loading image
 * when it measures.
 */
package com.belmelia.elite.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.pili.pldroid.player.widget.VideoView;

/**
 * 重写VideoView的onMeasure方法，配合HorizontalScrollView水平拉伸显示
 */
public class RealPlayVideoView extends VideoView {

	private ImageView loadingIv;
	private HorizontalScrollView hsv;
	private float mWidth;
	private float mHeight;

	public void setmWidth(float mWidth) {
		this.mWidth = mWidth;
	}

	public void setmHeight(float mHeight) {
		this.mHeight = mHeight;
	}

	/**
	 * The portrait branch of onMeasure reads both of these without a null check, so they must be
	 * set before portrait video is measured.
	 */
	public void setHsv(HorizontalScrollView hsv, ImageView loadingIv) {
		this.hsv = hsv;
		this.loadingIv = loadingIv;
	}

	public RealPlayVideoView(Context context) {
		super(context);
	}

	public RealPlayVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RealPlayVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public RealPlayVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getDefaultSize(super.getHeight(), heightMeasureSpec);
		int widthPercent = 178;// 默认水平拉伸16:9
		if (mHeight > 0 && mWidth > 0) {
			// E.g. a 1280 by 720 video gives 177, so a height of 720 measures 720 * 177 / 100 =
			// 1274 wide; with no size set, the 178 default stands.
			widthPercent = (int) ((mWidth / mHeight) * 100);// 动态获取后的拉伸比例
		}
		if (mHeight > mWidth) {
			setMeasuredDimension(hsv.getWidth(), height);
			loadingIv.setVisibility(View.GONE);// 竖屏隐藏
		} else {
			setMeasuredDimension(height * widthPercent / 100, height);
			if (null != hsv) {
				// Centres the video in the scroll view by scrolling to half the measured width
				// minus half the viewport, e.g. 640 - 360 = 280 for height 720 at 178 in a
				// 720-wide view.
				hsv.scrollTo(height * widthPercent / 200 - hsv.getWidth() / 2, 0);// 水平滚动条default为中间
				loadingIv.setVisibility(View.GONE);// 显示后隐藏
			}
		}
	}
}
