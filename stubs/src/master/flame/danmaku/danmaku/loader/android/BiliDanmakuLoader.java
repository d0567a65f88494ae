/* Stand-in for DanmakuFlameMaster's Bilibili loader: keeps the stream as the data source BiliDanmukuParser reads. */
package master.flame.danmaku.danmaku.loader.android;

import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class BiliDanmakuLoader implements ILoader {
    private IDataSource<InputStream> dataSource;

    @Override
    public IDataSource<?> getDataSource() {
        return dataSource;
    }

    @Override
    public void load(final InputStream in) throws IllegalDataException {
        if (in == null) {
            throw new IllegalDataException("no danmaku stream");
        }
        dataSource = new IDataSource<InputStream>() {
            @Override
            public InputStream data() {
                return in;
            }

            @Override
            public void release() {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
