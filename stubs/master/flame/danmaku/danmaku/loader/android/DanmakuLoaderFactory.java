/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which is not served here: a plain danmaku renderer
 * with the members RoomActivity uses. Loaders by data format: bilibili's XML, read as text. */
package master.flame.danmaku.danmaku.loader.android;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class DanmakuLoaderFactory {

    public static final String TAG_BILI = "bili";

    /** The loader of a format, or null for an unknown one. */
    public static ILoader create(String tag) {
        if (!TAG_BILI.equals(tag)) {
            return null;
        }
        return new ILoader() {
            private String text;

            @Override
            public void load(InputStream stream) throws IllegalDataException {
                try {
                    text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw new IllegalDataException(e);
                }
            }

            @Override
            public IDataSource<String> getDataSource() {
                return () -> text;
            }
        };
    }
}
