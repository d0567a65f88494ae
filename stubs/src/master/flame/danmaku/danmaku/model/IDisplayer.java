/* Stand-in for DanmakuFlameMaster's IDisplayer: the style constant the screens pass and the screen density. */
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    /** Text drawn with an outline (DanmakuContext.setDanmakuStyle). */
    int DANMAKU_STYLE_STROKEN = 2;

    float getDensity();
}
