/* Stand-in for DanmakuFlameMaster's DanmakuTimer: the view's clock handed to DrawHandler.Callback.updateTimer. */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;

    public long update(long curr) {
        currMillisecond = curr;
        // Returns the new time; DanmakuFlameMaster's timer returns the step since the last update.
        return curr;
    }
}
