/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which is not served here: a plain danmaku renderer
 * with the members RoomActivity uses. Reads danmaku data from a stream. */
package master.flame.danmaku.danmaku.loader;

import master.flame.danmaku.danmaku.parser.IDataSource;

import java.io.InputStream;

public interface ILoader {
    void load(InputStream stream) throws IllegalDataException;

    IDataSource<?> getDataSource();
}
