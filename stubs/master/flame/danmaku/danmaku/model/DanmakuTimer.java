/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which is not served here: a plain danmaku renderer
 * with the members RoomActivity uses. The time of the danmaku clock. */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

    /** Milliseconds since the view was started, pauses left out. */
    public long currMillisecond;
}
