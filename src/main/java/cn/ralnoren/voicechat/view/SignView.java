/*
 * Draws a seven-step sign-in track: a gift image at the top right, a white bar with seven white
 * circles under it, and red dots over the first signedDays circles. The constructor reads the left
 * and right margins from XML and decodes the gift image, which sets how far down the track sits.
 * onMeasure turns the given width into circle spacing, and onDraw places everything from those
 * values. setSignedDays stores the count and asks for a redraw.
 */
package cn.ralnoren.voicechat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;

public class SignView extends View {
    private Bitmap giftBitmap;
    private float whiteCircleSpace, redCircleSpace;
    /**
     * Radii are in raw pixels (18 and 14); each red dot is drawn over a white circle at the same
     * centre, so a 4px white ring stays around it.
     */
    private float whiteCircleRadius = 19 - 1, redCircleRadius = 15 - 1;
    private int topMargin;
    private int leftMargin, rightMargin;
    private int signedDays;
    private int screenWidth;

    public SignView(Context context) {
        this(context, null);
    }

    public SignView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only attributes actually set in XML are visited, so a margin that is not set stays 0.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.signView, defStyleAttr, 0);
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.signView_sign_view_left_margin:
                    // The fallback is 0 dip converted to pixels, which is 0 px.
                    leftMargin = typedArray.getDimensionPixelSize(attr,
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f,
                                    getResources().getDisplayMetrics()));
                    break;
                case R.styleable.signView_sign_view_right_margin:
                    rightMargin = typedArray.getDimensionPixelSize(attr,
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f,
                                    getResources().getDisplayMetrics()));
                default:
                    break;
            }
        }
        typedArray.recycle();
        // The field is always null at this point, so the gift image is decoded once for each new
        // view.
        if (giftBitmap == null) {
            giftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_me_sign_gift);
        }
        // topMargin is the y of the circle centres: the gift's height plus a 10dp gap.
        topMargin = giftBitmap.getHeight() + BaseActivity.dipToPx(context, 10);
        // Worked example: a 40px gift and 10dp = 30px give topMargin 70, so the minimum height is
        // 70 + 36 + 30 = 136.
        setMinimumHeight((int) (topMargin + 2 * whiteCircleRadius + BaseActivity.dipToPx(context, 10)));
    }

    public void setSignedDays(int signedDays) {
        this.signedDays = signedDays;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // This is the width given to the view, which need not be the width of the screen.
        screenWidth = widthSize;
        // Seven centres span from leftMargin + r to width - rightMargin - r, which makes six gaps;
        // for example, (1080 - 0 - 0 - 36) / 6 = 174px.
        whiteCircleSpace = (widthSize - leftMargin - rightMargin - whiteCircleRadius * 2) / 6;
        redCircleSpace = (widthSize - leftMargin - rightMargin - redCircleSpace * 2) / 6;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setAntiAlias(true);
        Paint whiteCirclePaint = new Paint();
        whiteCirclePaint.setColor(Color.WHITE);
        whiteCirclePaint.setAntiAlias(true);
        Paint redPaint = new Paint();
        redPaint.setColor(getResources().getColor(R.color.color_f0266b));
        redPaint.setAntiAlias(true);

        // The gift is drawn at y = 0, with its right edge one circle spacing inside the right
        // margin.
        canvas.drawBitmap(giftBitmap, screenWidth - rightMargin - whiteCircleSpace - giftBitmap.getWidth(), 0, new Paint());
        // A 6px-high bar centred on the circle line runs from the first centre to just inside the
        // right margin.
        canvas.drawRect(leftMargin + whiteCircleRadius, topMargin - 3, screenWidth - rightMargin - redCircleRadius, topMargin + 3, whitePaint);
        for (int i = 0; i < 7; i++) {
            canvas.drawCircle(leftMargin + whiteCircleRadius + whiteCircleSpace * i, topMargin, whiteCircleRadius, whiteCirclePaint);
        }
        // Red dots reuse the white circles' centres; a count of 0 or less draws none.
        for (int i = 0; i < signedDays; i++) {
            canvas.drawCircle(leftMargin + whiteCircleRadius + whiteCircleSpace * i, topMargin, redCircleRadius, redPaint);
        }
    }

}
