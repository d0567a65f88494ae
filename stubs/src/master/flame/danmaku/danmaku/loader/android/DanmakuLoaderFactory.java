/* Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory: gives the loader for a tag (only Bilibili XML). */
package master.flame.danmaku.danmaku.loader.android;

import master.flame.danmaku.danmaku.loader.ILoader;

public class DanmakuLoaderFactory {
    public static final String TAG_BILI = "bili";

    public static ILoader create(String tag) {
        if (TAG_BILI.equalsIgnoreCase(tag)) {
            // A new loader on each call; DanmakuFlameMaster hands back one shared Bilibili loader
            // instance.
            return new BiliDanmakuLoader();
        }
        return null;
    }
}
