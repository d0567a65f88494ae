/*
 * Stand-in for DanmakuFlameMaster's DanmakuContext: the display settings the screens chain
 * (each setter returns this), the danmaku factory and the cache stuffer DanmakuView draws with.
 */
package master.flame.danmaku.danmaku.model.android;

import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.IDisplayer;

public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public int danmakuStyle;
    public float styleValue;
    public boolean duplicateMergingEnabled = true;
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public BaseCacheStuffer cacheStuffer = new SpannedCacheStuffer();
    public final Map<Integer, Integer> maximumLines = new HashMap<Integer, Integer>();
    public final Map<Integer, Boolean> preventOverlapping = new HashMap<Integer, Boolean>();

    private final AndroidDisplayer displayer = new AndroidDisplayer();

    public static DanmakuContext create() {
        DanmakuContext context = new DanmakuContext();
        context.displayer.setDensity(Resources.getSystem().getDisplayMetrics().density);
        return context;
    }

    public DanmakuContext setDanmakuStyle(int style, float value) {
        danmakuStyle = style;
        styleValue = value;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMergingEnabled = enabled;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        // A null stuffer throws here; DanmakuFlameMaster's context checks for null before setting
        // the proxy.
        stuffer.setProxy(proxy);
        cacheStuffer = stuffer;
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        maximumLines.clear();
        if (pairs != null) {
            maximumLines.putAll(pairs);
        }
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        preventOverlapping.clear();
        if (pairs != null) {
            preventOverlapping.putAll(pairs);
        }
        return this;
    }

    public IDisplayer getDisplayer() {
        return displayer;
    }

    /** Set by DanmakuView.prepare to the view's own density. */
    public void setDensity(float density) {
        displayer.setDensity(density);
    }
}
