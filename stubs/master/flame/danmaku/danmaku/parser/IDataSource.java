/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which is not served here: a plain danmaku renderer
 * with the members RoomActivity uses. Loaded danmaku data. */
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
    T data();
}
