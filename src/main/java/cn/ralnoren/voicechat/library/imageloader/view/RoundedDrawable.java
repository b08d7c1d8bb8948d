/*
 * Draws a bitmap clipped to a rounded rectangle by filling a round rect with a BitmapShader of
 * that bitmap. Its intrinsic size is the bitmap's size, and the margin trims that many pixels off
 * each side.
 */
package cn.ralnoren.voicechat.library.imageloader.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 圆角图片
 */
public class RoundedDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Bitmap bitmap;
    private final float radiusX;
    private final float radiusY;
    private final int margin;

    /**
     * @param radiusX 圆角横向半径
     * @param radiusY 圆角纵向半径
     * @param margin  四周留白
     */
    public RoundedDrawable(Bitmap bitmap, float radiusX, float radiusY, int margin) {
        this.bitmap = bitmap;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.margin = margin;
        // The shader works in bitmap coordinates, so each pixel shows at its own position; CLAMP
        // repeats edge pixels if the shape reaches past the bitmap.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        // Uses bitmap coordinates, not the drawable's bounds; for example a 100x80 bitmap with
        // margin 4 fills the rect from 4,4 to 96,76.
        rect.set(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);
        canvas.drawRoundRect(rect, radiusX, radiusY, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
