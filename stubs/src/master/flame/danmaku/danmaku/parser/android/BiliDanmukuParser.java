/*
 * Stand-in for DanmakuFlameMaster's BiliDanmukuParser: reads Bilibili danmaku XML
 * (<d p="seconds,type,size,color,...">text</d>) from the loader's InputStream source.
 */
package master.flame.danmaku.danmaku.parser.android;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class BiliDanmukuParser extends BaseDanmakuParser {

    @Override
    protected IDanmakus parse() {
        Danmakus result = new Danmakus();
        if (mDataSource == null || !(mDataSource.data() instanceof InputStream)) {
            return result;
        }
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput((InputStream) mDataSource.data(), "UTF-8");
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG || !"d".equals(xml.getName())) {
                    continue;
                }
                // This stub reads only time, type, size and color from p and sets no
                // textShadowColor, where the library's parser also picks a shadow color and
                // handles special type 7 entries.
                String[] p = xml.getAttributeValue(null, "p").split(",");
                BaseDanmaku danmaku = new BaseDanmaku(Integer.parseInt(p[1]));
                danmaku.time = (long) (Float.parseFloat(p[0]) * 1000);
                danmaku.textSize = Float.parseFloat(p[2]) * (getDisplayer().getDensity() - 0.6f);
                danmaku.textColor = (int) (0xFF000000L | Long.parseLong(p[3]));
                danmaku.text = xml.nextText();
                result.addItem(danmaku);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
