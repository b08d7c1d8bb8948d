/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which is not served here: a plain danmaku renderer
 * with the members RoomActivity uses. One danmaku: its text, look and time (ms on the view's clock). */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    /** Scrolls from right to left. */
    public static final int TYPE_SCROLL_RL = 1;
    /** Stays at the top, centred. */
    public static final int TYPE_FIX_TOP = 5;

    private final int type;

    public CharSequence text;
    public int padding;
    /** Kept for the caller; only special (3D) danmakus are rotated, and these are not drawn here. */
    public float rotationY;
    /** Above 0: shown even when no line is free. */
    public int priority;
    public boolean isLive;
    public long time;
    public float textSize;
    public int textColor;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
