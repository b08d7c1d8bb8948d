/*
 * Vertical wheel that draws adapter items around the centre row and snaps to the nearest item on
 * release. Dragging only accumulates offset and redraws; onDraw turns currentItem and offset into
 * a fractional position, and on ACTION_UP or ACTION_CANCEL that position is rounded, wrapped or
 * clamped, stored as currentItem and reported to the listener.
 */
package cn.ralnoren.voicechat.view.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.view.pickerview.adapter.WheelAdapter;
import cn.ralnoren.voicechat.view.pickerview.listener.OnItemSelectedListener;

/**
 * 滚轮: 上下拖动，松手后停在最近的一项并回调OnItemSelectedListener
 */
public class WheelView extends View {
    /**
     * Number of rows the default height holds; onDraw paints one more row above and below.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean isLoop;
    private String label = "";
    private int currentItem;
    /**
     * Pixels dragged since the last release, positive downward; reset to zero when the finger
     * lifts.
     */
    private float offset;// 拖动距离
    private float lastY;
    private int itemHeight;
    private Paint paint;
    private Paint centerPaint;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Row height in pixels, shared by measuring, drawing and snapping.
        itemHeight = BaseActivity.dipToPx(context, 36);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(BaseActivity.dipToPx(context, 16));
        paint.setColor(Color.GRAY);
        centerPaint = new Paint(paint);
        centerPaint.setColor(Color.BLACK);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setCyclic(boolean isLoop) {
        this.isLoop = isLoop;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Takes the index as given, without clamping or calling the listener.
     */
    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height unless the parent's spec limits it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // Fractional item shown at the centre; dragging down by one row moves it back one item,
        // for example currentItem 5 with offset 18 and itemHeight 36 gives 4.5.
        float position = currentItem - offset / itemHeight;
        float centerY = getHeight() / 2f;
        // Half of descent plus ascent centres the text vertically on each row's y.
        float textOffset = (paint.descent() + paint.ascent()) / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int k = (int) Math.floor(position) - half; k <= (int) Math.ceil(position) + half; k++) {
            // In loop mode negative or too-large k wraps, for example k -1 with 12 items becomes
            // index 11; otherwise such rows are skipped.
            int index = isLoop ? ((k % count) + count) % count : k;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + (k - position) * itemHeight - textOffset;
            // Only the row within half an item of the centre is drawn black.
            Paint p = Math.abs(k - position) < 0.5f ? centerPaint : paint;
            canvas.drawText(adapter.getItem(index) + label, getWidth() / 2f, y, p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int count = adapter == null ? 0 : adapter.getItemsCount();
                // Rounding picks the nearest row, for example currentItem 5 with offset -50 and
                // itemHeight 36 gives 6.39, so 6.
                int item = Math.round(currentItem - offset / itemHeight);
                offset = 0;
                if (count > 0) {
                    // Loop mode wraps the index into range; otherwise it is clamped to the first
                    // or last item, and the listener is called even if it did not change.
                    item = isLoop ? ((item % count) + count) % count : Math.max(0, Math.min(count - 1, item));
                    setCurrentItem(item);
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(item);
                    }
                }
                invalidate();
                break;
        }
        // Consuming every event keeps the following ACTION_MOVE and ACTION_UP coming to this view.
        return true;
    }
}
