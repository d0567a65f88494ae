/*
 * Stand-in for DanmakuFlameMaster's BaseDanmaku: one danmaku with the public fields the screens set.
 * The type values follow the app's code (LocalRecorderActivity uses 6, 0, 7 and 4 where the
 * other screens name TYPE_SCROLL_LR, TYPE_MOVEABLE_XXX, TYPE_SPECIAL and TYPE_FIX_BOTTOM).
 * paintWidth/paintHeight are filled by the cache stuffer's measure().
 */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_MOVEABLE_XXX = 0;
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;
    public static final int TYPE_SCROLL_LR = 6;
    public static final int TYPE_SPECIAL = 7;

    public CharSequence text;
    public int padding;
    public int priority;
    public boolean isLive;
    public long time;
    public float textSize;
    public int textColor = 0xFFFFFFFF;
    public int textShadowColor;
    public int userId;

    public float paintWidth;
    public float paintHeight;

    private final int type;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
