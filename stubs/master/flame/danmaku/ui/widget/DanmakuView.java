/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which is not served here: a plain danmaku renderer
 * with the members RoomActivity uses. The view keeps the danmakus parsed or added and draws each one when its
 * time comes on the view's clock (started, paused, resumed): a scrolling one crosses the view from right to left,
 * another stays centred at the top as long. Each takes a line, at most the context's maximum for its type; when
 * its type may not overlap and no line is free, it waits for one unless its priority is above 0. */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DanmakuView extends View {

    /** How long a danmaku is shown (ms, at scroll speed factor 1). */
    private static final long DURATION = 3800;

    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    private final Map<BaseDanmaku, Integer> lines = new IdentityHashMap<>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawHandler.Callback callback;
    private DanmakuContext context;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean showFps;
    private long startTime;
    private long pauseTime;
    private long lastFrameTime;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        this.context = context;
        final float density = getResources().getDisplayMetrics().density;
        parser.setDisplayer(new IDisplayer() {
            @Override
            public float getDensity() {
                return density;
            }
        });
        danmakus.addAll(parser.getDanmakus());
        prepared = true;
        post(() -> {
            if (callback != null) {
                callback.prepared();
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        started = true;
        paused = false;
        invalidate();
    }

    public void pause() {
        if (!paused) {
            paused = true;
            pauseTime = SystemClock.uptimeMillis();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void resume() {
        if (paused) {
            startTime += SystemClock.uptimeMillis() - pauseTime;
            paused = false;
            invalidate();
        }
    }

    public void release() {
        prepared = false;
        started = false;
        danmakus.clear();
        lines.clear();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void showFPS(boolean show) {
        showFps = show;
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        setDrawingCacheEnabled(enable);
    }

    /** Milliseconds on the view's clock (0 before start). */
    public long getCurrentTime() {
        return started ? (paused ? pauseTime : SystemClock.uptimeMillis()) - startTime : 0;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        if (context.duplicateMergingEnabled) {
            for (BaseDanmaku shown : danmakus) {
                if (String.valueOf(shown.text).equals(String.valueOf(danmaku.text))) {
                    return;
                }
            }
        }
        danmakus.add(danmaku);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started) {
            return;
        }
        long now = getCurrentTime();
        timer.currMillisecond = now;
        if (callback != null) {
            callback.updateTimer(timer);
        }
        long duration = (long) (DURATION * context.scrollSpeedFactor);
        Map<Integer, float[]> lineEnds = new HashMap<>();
        for (Iterator<BaseDanmaku> iterator = danmakus.iterator(); iterator.hasNext(); ) {
            BaseDanmaku danmaku = iterator.next();
            long elapsed = now - danmaku.time;
            if (elapsed < 0) {
                continue;
            }
            if (elapsed > duration) {
                iterator.remove();
                lines.remove(danmaku);
                continue;
            }
            String text = String.valueOf(danmaku.text);
            paint.setTextSize(danmaku.textSize * context.scaleTextSize);
            float width = paint.measureText(text) + 2 * danmaku.padding;
            float lineHeight = paint.getFontSpacing() + 2 * danmaku.padding;
            boolean scroll = danmaku.getType() == BaseDanmaku.TYPE_SCROLL_RL;
            float x = scroll ? getWidth() - (getWidth() + width) * elapsed / duration : (getWidth() - width) / 2;

            float[] ends = lineEnds.get(danmaku.getType());
            if (ends == null) {
                Integer maxLines = context.maximumLines.get(danmaku.getType());
                ends = new float[maxLines != null ? maxLines : Math.max(1, (int) (getHeight() / lineHeight))];
                lineEnds.put(danmaku.getType(), ends);
            }
            Integer line = lines.get(danmaku);
            if (line == null) {
                for (int i = 0; i < ends.length && line == null; i++) {
                    if (ends[i] <= getWidth()) {
                        line = i;
                    }
                }
                if (line == null) {
                    if (Boolean.FALSE.equals(context.overlappingEnabled.get(danmaku.getType())) && danmaku.priority <= 0) {
                        danmaku.time = now;
                        continue;
                    }
                    line = lines.size() % ends.length;
                }
                lines.put(danmaku, line);
            }
            ends[line] = scroll ? Math.max(ends[line], x + width) : Float.MAX_VALUE;

            float y = line * lineHeight + danmaku.padding - paint.ascent();
            if (context.danmakuStyle == IDisplayer.DANMAKU_STYLE_STROKEN) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(context.styleSize);
                paint.setColor(Color.BLACK);
                canvas.drawText(text, x + danmaku.padding, y, paint);
                paint.setStyle(Paint.Style.FILL);
            }
            paint.setColor(danmaku.textColor);
            canvas.drawText(text, x + danmaku.padding, y, paint);
        }
        if (showFps) {
            long frameTime = SystemClock.uptimeMillis();
            paint.setColor(Color.RED);
            canvas.drawText("fps " + 1000 / Math.max(1, frameTime - lastFrameTime), 10, getHeight() - 10, paint);
            lastFrameTime = frameTime;
        }
        if (danmakus.isEmpty()) {
            if (callback != null) {
                callback.drawingFinished();
            }
        } else if (!paused) {
            postInvalidateOnAnimation();
        }
    }
}
