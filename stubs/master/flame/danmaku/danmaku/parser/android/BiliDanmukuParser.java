/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), a renderer not served here: a plain one with the
 * members RoomActivity calls. The bilibili format is not read: it gives no danmakus. */
package master.flame.danmaku.danmaku.parser.android;

import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class BiliDanmukuParser extends BaseDanmakuParser {

    @Override
    protected Danmakus parse() {
        // Always empty here; the library parses the loaded bilibili XML into danmakus.
        return new Danmakus();
    }
}
