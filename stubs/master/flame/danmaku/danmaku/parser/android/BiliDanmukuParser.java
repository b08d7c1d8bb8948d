/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which is not served here: a plain danmaku renderer
 * with the members RoomActivity uses. Parses bilibili's danmaku XML: <d p="seconds,type,size,color,...">text</d>. */
package master.flame.danmaku.danmaku.parser.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BiliDanmukuParser extends BaseDanmakuParser {

    private static final Pattern ITEM = Pattern.compile("<d p=\"([^\"]*)\">([^<]*)</d>");

    @Override
    protected Danmakus parse() {
        Danmakus danmakus = new Danmakus();
        if (mDataSource == null || mDataSource.data() == null) {
            return danmakus;
        }
        Matcher matcher = ITEM.matcher(mDataSource.data().toString());
        while (matcher.find()) {
            String[] values = matcher.group(1).split(",");
            BaseDanmaku danmaku = new BaseDanmaku(Integer.parseInt(values[1]));
            danmaku.time = (long) (Float.parseFloat(values[0]) * 1000);
            danmaku.textSize = Float.parseFloat(values[2]);
            danmaku.textColor = (int) (Long.parseLong(values[3]) | 0xFF000000L);
            danmaku.text = matcher.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
            danmakus.add(danmaku);
        }
        return danmakus;
    }
}
