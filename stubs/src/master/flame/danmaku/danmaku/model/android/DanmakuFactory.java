/* Stand-in for DanmakuFlameMaster's DanmakuFactory: makes danmaku of a type (DanmakuContext.mDanmakuFactory). */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku(type);
    }
}
