/*
 * Loading indicator that draws three dots and enlarges one at a time, redrawing itself every 150
 * ms while visible.
 */
package cn.ralnoren.voicechat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.ralnoren.voicechat.R;

/**
 * 加载动画指示器：三个圆点依次放大
 */
public class AVLoadingIndicatorView extends View {
    private static final int DOT_COUNT = 3;
    private static final long FRAME_DELAY = 150;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int frame;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.color_f0266b));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) DOT_COUNT;
        // The dot radius is capped by both the slot width and the view height, so a dot never
        // exceeds its slot.
        float maxRadius = Math.min(step, getHeight()) / 2;
        for (int i = 0; i < DOT_COUNT; i++) {
            // frame cycles the big dot: frames 0, 1 and 2 enlarge dots 0, 1 and 2, and frame 3
            // returns to dot 0; the other dots use half the radius.
            float radius = i == frame % DOT_COUNT ? maxRadius : maxRadius / 2;
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, radius, paint);
        }
        frame++;
        // Each draw schedules the next one; once the view is hidden, the loop stops until
        // something invalidates the view again.
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(FRAME_DELAY);
        }
    }
}
