/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), a renderer not served here: a plain one with the
 * members RoomActivity calls. The data loaded is not read (see BiliDanmukuParser). */
package master.flame.danmaku.danmaku.loader.android;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.parser.IDataSource;

import java.io.InputStream;

public class DanmakuLoaderFactory {

    public static final String TAG_BILI = "bili";

    public static ILoader create(String tag) {
        return new ILoader() {
            @Override
            public void load(InputStream stream) {
            }

            @Override
            public IDataSource<InputStream> getDataSource() {
                return new IDataSource<InputStream>() {
                };
            }
        };
    }
}
