/*
 * Stand-in for DanmakuFlameMaster's SpannedCacheStuffer: lays the danmaku text (spans and line
 * breaks kept) out with a StaticLayout, draws the background, an outline in textShadowColor
 * and the text.
 */
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends BaseCacheStuffer {

    public SpannedCacheStuffer() {
    }

    /**
     * This stub lays the text out anew on every measure and draw, where the library's
     * SpannedCacheStuffer keeps the measured StaticLayout on the danmaku to reuse.
     */
    private StaticLayout layout(BaseDanmaku danmaku, TextPaint paint) {
        int width = (int) Math.ceil(Layout.getDesiredWidth(danmaku.text, paint)) + 1;
        return StaticLayout.Builder.obtain(danmaku.text, 0, danmaku.text.length(), paint, width).build();
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        if (mProxy != null) {
            mProxy.prepareDrawing(danmaku, fromWorkerThread);
        }
        paint.setTextSize(danmaku.textSize);
        paint.setColor(danmaku.textColor);
        StaticLayout layout = layout(danmaku, paint);
        danmaku.paintWidth = layout.getWidth() + 2 * danmaku.padding;
        danmaku.paintHeight = layout.getHeight() + 2 * danmaku.padding;
    }

    @Override
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        if (danmaku.textShadowColor == 0) {
            return;
        }
        Paint stroke = new Paint(paint);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(3);
        stroke.setColor(danmaku.textShadowColor);
        canvas.drawText(lineText, left, top, stroke);
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        paint.setTextSize(danmaku.textSize);
        paint.setColor(danmaku.textColor);
        StaticLayout layout = layout(danmaku, paint);
        drawBackground(danmaku, canvas, left, top);
        float textLeft = left + danmaku.padding;
        float textTop = top + danmaku.padding;
        for (int i = 0; i < layout.getLineCount(); i++) {
            String line = danmaku.text.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString();
            drawStroke(danmaku, line.replace("\n", ""), canvas, textLeft, textTop + layout.getLineBaseline(i), paint);
        }
        canvas.save();
        canvas.translate(textLeft, textTop);
        layout.draw(canvas);
        canvas.restore();
    }
}
