/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), a renderer not served here: a plain one with the
 * members RoomActivity calls. The time of the danmaku clock. */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

    /** Milliseconds since the view was started, pauses left out. */
    public long currMillisecond;
}
