/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which is not served here: a plain danmaku renderer
 * with the members RoomActivity uses. Danmaku data that cannot be read. */
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
