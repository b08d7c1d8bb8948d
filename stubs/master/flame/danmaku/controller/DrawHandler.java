/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which is not served here: a plain danmaku renderer
 * with the members RoomActivity uses. Only the callback of the drawing is kept here. */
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
