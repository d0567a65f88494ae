/* Stand-in for DanmakuFlameMaster's DrawHandler: only its Callback, which DanmakuView calls. */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        /** Called on the main looper once prepare(parser, context) has loaded the parser's danmaku. */
        void prepared();

        /** Called with the view's clock on each draw after start(). */
        void updateTimer(DanmakuTimer timer);

        /** Called the first time a danmaku is drawn. */
        void danmakuShown(BaseDanmaku danmaku);

        /** Called at the end of each draw. */
        void drawingFinished();
    }
}
