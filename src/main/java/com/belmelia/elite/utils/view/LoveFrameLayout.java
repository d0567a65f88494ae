/*
 * Draws heart bitmaps that rise from the bottom centre of the view, drift sideways and fade out.
 * addMyLove and addOtherLove push a bubble into the shared list. Each onDraw moves every bubble by
 * its speed, drops those leaving the view, paints the rest, and calls invalidate so drawing
 * repeats every frame. A background thread started in init runs until onDetachedFromWindow
 * interrupts it.
 */
package com.belmelia.elite.utils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belmelia.elite.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 心形动画
 */
public class LoveFrameLayout extends View {
	private Paint paint;
	private List<Bubble> bubbles = new ArrayList<Bubble>();
	private int width;
	private int height;
	private Random random = new Random();
	/**
	 * Seven heart images; a bubble's color is an index (0 to 6) into this array.
	 */
	private Bitmap[] bitmap;
	private boolean starting = false;
	private Thread clickThread;
	private Context context;
	private float rate = 1.2f;// 图片大小
	/**
	 * Index of the viewer's own heart; addOtherLove never picks it.
	 */
	private int userColor = 3;

	public LoveFrameLayout(Context context) {
		super(context);
		this.context = context;
		this.init();
	}

	public LoveFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.init();
	}

	public LoveFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.init();
	}

	private void init() {
		this.paint = new Paint();
		testClick();
		this.bitmap = new Bitmap[7];
		this.bitmap[0] = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.love_blue);
		this.bitmap[1] = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.love_green);
		this.bitmap[2] = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.love_orange);
		this.bitmap[3] = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.love_pink);
		this.bitmap[4] = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.love_pink1);
		this.bitmap[5] = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.love_red);
		this.bitmap[6] = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.love_zise);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Width and height stay 0 until the first draw after layout, so a bubble added earlier
		// starts at (0, 0) and is dropped on the next frame.
		if (this.width == 0) {
			this.width = getWidth();
			this.height = getHeight();
		}
		this.paint.reset();
		// Loops over a copy so bubbles can be removed from the live list inside the loop without a
		// ConcurrentModificationException.
		List<Bubble> bs = new ArrayList<Bubble>(bubbles);
		for (Bubble b : bs) {
			// A bubble is dropped when its next step would reach the top, or when it already
			// touches a side edge within its radius.
			if (b.getY() - b.getSpeedY() <= 0) {
				bubbles.remove(b);
				continue;
			}
			if (b.getX() - b.getRadius() <= 0) {
				bubbles.remove(b);
				continue;
			}
			if (b.getX() + b.getRadius() >= this.width) {
				bubbles.remove(b);
				continue;
			}
			final int index = bubbles.indexOf(b);
			// The new x is clamped into [radius, width - radius]; e.g. with width 100 and radius
			// 1.2, an x of 98.5 with speed 0.8 is set to 98.8.
			if ((b.getX() + b.getSpeedX()) <= b.getRadius()) {
				b.setX(b.getRadius());
			} else if (b.getX() + b.getSpeedX() >= this.width - b.getRadius()) {
				b.setX(this.width - b.getRadius());
			} else {
				b.setX(b.getX() + b.getSpeedX());
			}
			b.setY(b.getY() - b.getSpeedY());
			if (bubbles.indexOf(b) == -1) {
				continue;
			}
			bubbles.set(index, b);
			paint.setAlpha(getAlpha(b.getY()));
			canvas.drawBitmap(bitmap[b.getColor()], b.getX(), b.getY(), paint);
		}
		invalidate();
	}

	// int alpha > 0x00 && alpha < 0xFF范围内
	private int getAlpha(float y) {
		if (this.height == 0) {
			return 0xFF;
		}
		// Alpha scales with distance from the top: a bubble at the bottom (y = height) is opaque,
		// and one halfway up gets 127.
		return (int) ((y / this.height) * 0XFF);
	}

	public void addMyLove() {
		addLove(userColor);
	}

	public void addOtherLove() {
		int color = random.nextInt(bitmap.length);
		// 不与本人相同颜色
		while (color == userColor) {
			color = random.nextInt(bitmap.length);
		}
		addLove(color);
	}

	private void addLove(int color) {
		// Above 25 bubbles, the oldest are removed from the front until 24 remain, and then the
		// new one is added.
		if (bubbles.size() > 25) {
			while (bubbles.size() >= 25) {
				bubbles.remove(0);
			}
		}
		Bubble bubble = new Bubble();
		float y = random.nextFloat();
		// A y in [0, 1) gives a rise speed from 1.4 up to 6 per frame after the cap; e.g. y = 0.5
		// gives 4.9.
		float v = 7.0f * (y + 0.2f);
		bubble.setRadius(rate);
		if (v > 6f) {
			v = 6f;
		}
		bubble.setSpeedY(v);
		bubble.setX(this.width / 2);
		bubble.setY(this.height);
		bubble.setColor(color);
		// Horizontal speed is a non-zero value in [-0.5, 0.5) doubled to [-1, 1), so each bubble
		// drifts left or right.
		float speedX = random.nextFloat() - 0.5f;
		while (speedX == 0.0f) {
			speedX = random.nextFloat() - 0.5f;
		}
		bubble.setSpeedX(speedX * 2);
		bubbles.add(bubble);
	}

	public void setUserColor(int ucolor) {
		this.userColor = ucolor;
	}

	private void testClick() {
		if (starting) {
			return;
		}
		starting = true;

		clickThread = new Thread() {
			@Override
			public void run() {
				// Sleeps 0, 1 or 2 seconds per pass; an interrupt during the sleep ends the
				// thread.
				while (!isInterrupted()) {
					try {
						Thread.sleep(random.nextInt(3) * 1000);
					} catch (InterruptedException e) {
						return;
					}
					if (width > 0) {
						int color = (random.nextInt(bitmap.length));
						while (color == userColor) {
							color = random.nextInt(bitmap.length);
						}
					}
				}
			}

		};
		clickThread.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 离开窗口时结束线程
		clickThread.interrupt();
	}

	private class Bubble {
		private float radius;
		private float x;
		private float y;
		private float speedX;
		private float speedY;
		// 颜色
		private int color;

		public float getRadius() {
			return radius;
		}

		public void setRadius(float radius) {
			this.radius = radius;
		}

		public float getX() {
			return x;
		}

		public void setX(float x) {
			this.x = x;
		}

		public float getY() {
			return y;
		}

		public void setY(float y) {
			this.y = y;
		}

		public float getSpeedY() {
			return speedY;
		}

		public void setSpeedY(float speed) {
			this.speedY = speed;
		}

		public float getSpeedX() {
			return speedX;
		}

		public void setSpeedX(float speedX) {
			this.speedX = speedX;
		}

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}
	}
}
