/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), a renderer not served here: a plain one with the
 * members RoomActivity calls. What a parser knows of the view that shows its danmakus. */
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {

    /** Text drawn with an outline. */
    int DANMAKU_STYLE_STROKEN = 2;

    float getDensity();
}
