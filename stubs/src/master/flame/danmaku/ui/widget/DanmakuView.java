/*
 * Stand-in for DanmakuFlameMaster's DanmakuView (the layouts' sv_danmaku). It keeps every
 * danmaku given to addDanmaku and draws the newest ones, one row each from the top, through the
 * context's cache stuffer (no scrolling). prepare(parser, context) loads the parser's danmaku and
 * calls Callback.prepared() on the main looper; start() starts the clock getCurrentTime() reads.
 * A tap on a drawn danmaku goes to OnDanmakuClickListener. release() drops the danmaku, the
 * context and the callback, and draws nothing more.
 * The stand-in's own addition: getDanmakus() returns the kept danmaku, oldest first, so a test
 * can read them back.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private final List<BaseDanmaku> danmakus = new ArrayList<BaseDanmaku>();
    private final List<BaseDanmaku> drawn = new ArrayList<BaseDanmaku>();
    private final List<RectF> drawnRects = new ArrayList<RectF>();
    private final List<BaseDanmaku> shown = new ArrayList<BaseDanmaku>();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DrawHandler.Callback callback;
    private OnDanmakuClickListener clickListener;
    private DanmakuContext config;
    private long startTime = -1;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        config.setDensity(getResources().getDisplayMetrics().density);
        parser.setDisplayer(config.getDisplayer());
        synchronized (danmakus) {
            danmakus.addAll(parser.getDanmakus().items());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        setDrawingCacheEnabled(enable);
    }

    @Override
    public void start() {
        startTime = SystemClock.uptimeMillis();
        postInvalidate();
    }

    @Override
    public long getCurrentTime() {
        return startTime < 0 ? 0 : SystemClock.uptimeMillis() - startTime;
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        synchronized (danmakus) {
            danmakus.add(item);
        }
        postInvalidate();
    }

    @Override
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        synchronized (danmakus) {
            danmakus.clear();
        }
        callback = null;
        config = null;
        startTime = -1;
    }

    /** The stand-in's own getter: every danmaku kept, oldest first. */
    public List<BaseDanmaku> getDanmakus() {
        synchronized (danmakus) {
            return new ArrayList<BaseDanmaku>(danmakus);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (config == null) {
            return;
        }
        Integer maxLines = config.maximumLines.get(BaseDanmaku.TYPE_SCROLL_RL);
        List<BaseDanmaku> items = getDanmakus();
        int first = maxLines == null ? 0 : Math.max(0, items.size() - maxLines);
        drawn.clear();
        drawnRects.clear();
        float top = 0;
        // This stub draws the newest kept danmaku at once, whatever their time, unlike
        // DanmakuFlameMaster, which shows each danmaku only once the play clock reaches its time.
        for (int i = first; i < items.size() && top < getHeight(); i++) {
            BaseDanmaku danmaku = items.get(i);
            config.cacheStuffer.measure(danmaku, paint, false);
            config.cacheStuffer.drawDanmaku(danmaku, canvas, 0, top, paint);
            drawn.add(danmaku);
            drawnRects.add(new RectF(0, top, danmaku.paintWidth, top + danmaku.paintHeight));
            top += danmaku.paintHeight;
            if (callback != null && !shown.contains(danmaku)) {
                shown.add(danmaku);
                callback.danmakuShown(danmaku);
            }
        }
        if (callback != null && startTime >= 0) {
            timer.update(getCurrentTime());
            callback.updateTimer(timer);
            callback.drawingFinished();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (int i = 0; i < drawnRects.size(); i++) {
            if (drawnRects.get(i).contains(event.getX(), event.getY())) {
                if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
                    clickListener.onDanmakuClick(drawn.get(i));
                }
                return clickListener != null;
            }
        }
        return false;
    }
}
