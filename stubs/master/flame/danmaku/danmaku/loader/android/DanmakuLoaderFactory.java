/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), a renderer not served here: a plain one with the
 * members RoomActivity calls. A loader keeps the stream it is given as its data. */
package master.flame.danmaku.danmaku.loader.android;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.parser.IDataSource;

import java.io.InputStream;

public class DanmakuLoaderFactory {

    public static final String TAG_BILI = "bili";

    public static ILoader create(String tag) {
        return new ILoader() {
            private InputStream stream;

            @Override
            public void load(InputStream stream) {
                this.stream = stream;
            }

            @Override
            public IDataSource<InputStream> getDataSource() {
                return () -> stream;
            }
        };
    }
}
