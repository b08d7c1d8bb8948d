/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), a renderer not served here: a plain one with the
 * members RoomActivity calls. Reads danmaku data from a stream. */
package master.flame.danmaku.danmaku.loader;

import master.flame.danmaku.danmaku.parser.IDataSource;

import java.io.InputStream;

public interface ILoader {
    void load(InputStream stream) throws IllegalDataException;

    IDataSource<?> getDataSource();
}
