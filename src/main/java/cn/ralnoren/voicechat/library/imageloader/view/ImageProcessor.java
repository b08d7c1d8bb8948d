/*
 * Hook AsyncImageView calls with each successfully loaded bitmap and its source; the returned
 * drawable is shown instead of the plain bitmap.
 */
package cn.ralnoren.voicechat.library.imageloader.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cn.ralnoren.voicechat.library.imageloader.ImageLoadListener;

/**
 * 图片显示前的处理
 */
public interface ImageProcessor {
    Drawable onProcessImage(ImageLoadListener.BitmapSource imageSource, Bitmap bitmap);
}
