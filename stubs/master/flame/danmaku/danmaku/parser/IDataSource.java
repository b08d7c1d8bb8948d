/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), a renderer not served here: a plain one with the
 * members RoomActivity calls. Loaded danmaku data. */
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
}
