/* Stand-in for DanmakuFlameMaster's Danmakus: a list-backed IDanmakus. */
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {
    private final List<BaseDanmaku> list = new ArrayList<BaseDanmaku>();

    public Danmakus() {
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void addItem(BaseDanmaku item) {
        // Keeps items in insertion order, unlike DanmakuFlameMaster's Danmakus, which sorts them
        // by time.
        list.add(item);
    }

    @Override
    public List<BaseDanmaku> items() {
        return list;
    }
}
