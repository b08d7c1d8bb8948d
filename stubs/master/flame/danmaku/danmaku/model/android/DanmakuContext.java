/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which is not served here: a plain danmaku renderer
 * with the members RoomActivity uses. The settings DanmakuView draws with, and the factory of danmakus. */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {

    public static class DanmakuFactory {
        public BaseDanmaku createDanmaku(int type) {
            return new BaseDanmaku(type);
        }
    }

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public int danmakuStyle;
    public float styleSize;
    public boolean duplicateMergingEnabled;
    public float scrollSpeedFactor = 1;
    public float scaleTextSize = 1;
    public Map<Integer, Integer> maximumLines = new HashMap<>();
    /** Per type: false keeps danmakus of that type from overlapping. */
    public Map<Integer, Boolean> overlappingEnabled = new HashMap<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float size) {
        danmakuStyle = style;
        styleSize = size;
        return this;
    }

    /** Drops a danmaku whose text is already on screen. */
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMergingEnabled = enabled;
        return this;
    }

    /** Above 1: slower. */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLines) {
        maximumLines = maxLines;
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> enabledPairs) {
        overlappingEnabled = enabledPairs;
        return this;
    }
}
