/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), a renderer not served here: a plain one with the
 * members RoomActivity calls. Only the callback of the drawing is kept here. */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    /** What DanmakuView reports: prepared, the timer at each frame, and nothing more to draw. */
    public interface Callback {
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void drawingFinished();
    }
}
