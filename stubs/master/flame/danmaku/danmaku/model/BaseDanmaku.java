/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), a renderer not served here: a plain one with the
 * members RoomActivity calls. One danmaku: its text, look and time (ms since the view started). */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_TOP = 5;

    public CharSequence text;
    public int padding;
    public float rotationY;
    public int priority;
    public boolean isLive;
    public long time;
    public float textSize;
    public int textColor;
}
