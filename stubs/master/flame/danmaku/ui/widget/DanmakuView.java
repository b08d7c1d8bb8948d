/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), a renderer not served here: a plain one with the
 * members RoomActivity calls. The view keeps the danmakus added and, once started, draws each from its time on,
 * its text crossing the view from right to left in a few seconds. Styles, lines and overlapping are not kept. */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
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
import java.util.List;

public class DanmakuView extends View {

    private static final long DURATION = 4000;

    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawHandler.Callback callback;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private long startTime;
    private long pauseTime;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * The context passed is ignored, and the parser runs at once on the calling thread. In
     * DanmakuFlameMaster the context's settings are applied and preparation runs on the view's own
     * draw thread.
     */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        final float density = getResources().getDisplayMetrics().density;
        parser.setDisplayer(new IDisplayer() {
            @Override
            public float getDensity() {
                return density;
            }
        });
        danmakus.addAll(parser.getDanmakus());
        prepared = true;
        post(() -> callback.prepared());
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        started = true;
        invalidate();
    }

    public void pause() {
        paused = true;
        pauseTime = SystemClock.uptimeMillis();
    }

    public boolean isPaused() {
        return paused;
    }

    public void resume() {
        startTime += SystemClock.uptimeMillis() - pauseTime;
        paused = false;
        invalidate();
    }

    public void release() {
        prepared = false;
        started = false;
        danmakus.clear();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    /**
     * This stub does nothing here, unlike DanmakuFlameMaster, where showing FPS draws the frame
     * rate on the view.
     */
    public void showFPS(boolean show) {
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        setDrawingCacheEnabled(enable);
    }

    /** Milliseconds since start, pauses left out. */
    public long getCurrentTime() {
        return started ? (paused ? pauseTime : SystemClock.uptimeMillis()) - startTime : 0;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        danmakus.add(danmaku);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started) {
            return;
        }
        timer.currMillisecond = getCurrentTime();
        callback.updateTimer(timer);
        for (BaseDanmaku danmaku : new ArrayList<>(danmakus)) {
            long elapsed = timer.currMillisecond - danmaku.time;
            if (elapsed > DURATION) {
                danmakus.remove(danmaku);
            } else if (elapsed >= 0) {
                String text = String.valueOf(danmaku.text);
                paint.setTextSize(danmaku.textSize);
                paint.setColor(danmaku.textColor);
                float width = paint.measureText(text);
                float x = getWidth() - (getWidth() + width) * elapsed / DURATION;
                canvas.drawText(text, x, (danmakus.indexOf(danmaku) % 3 + 1) * (danmaku.textSize + 2 * danmaku.padding), paint);
            }
        }
        if (danmakus.isEmpty()) {
            callback.drawingFinished();
        } else if (!paused) {
            postInvalidateOnAnimation();
        }
    }
}
