/*
 * Stand-in for DanmakuFlameMaster's BaseDanmakuParser: holds a data source, parses it once into
 * danmaku (parse(), written by subclasses), and gives the displayer DanmakuView sets on prepare.
 */
package master.flame.danmaku.danmaku.parser;

import android.content.res.Resources;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;

public abstract class BaseDanmakuParser {
    protected IDataSource<?> mDataSource;
    private IDisplayer mDisplayer;
    private IDanmakus mDanmakus;

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        return this;
    }

    public BaseDanmakuParser setDisplayer(IDisplayer displayer) {
        mDisplayer = displayer;
        return this;
    }

    /**
     * This stub makes an AndroidDisplayer at system density when none was set; the library's
     * parser just returns the displayer it was given.
     */
    public IDisplayer getDisplayer() {
        if (mDisplayer == null) {
            AndroidDisplayer displayer = new AndroidDisplayer();
            displayer.setDensity(Resources.getSystem().getDisplayMetrics().density);
            mDisplayer = displayer;
        }
        return mDisplayer;
    }

    public IDanmakus getDanmakus() {
        if (mDanmakus == null) {
            mDanmakus = parse();
            if (mDataSource != null) {
                mDataSource.release();
            }
        }
        return mDanmakus;
    }

    protected abstract IDanmakus parse();
}
