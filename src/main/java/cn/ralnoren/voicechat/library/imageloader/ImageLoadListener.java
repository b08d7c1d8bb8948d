/*
 * Callback for ImageLoader results, telling where the bitmap came from: the memory cache, an
 * existing file, or a download attempt.
 */
package cn.ralnoren.voicechat.library.imageloader;

import android.graphics.Bitmap;

/**
 * 图片加载回调
 */
public interface ImageLoadListener {

    /**
     * 图片来源
     */
    enum BitmapSource {
        MEMORY, FILE, NETWORK
    }

    /**
     * @param bitmap 加载失败时为null
     */
    void onImageLoaded(String path, BitmapSource source, Bitmap bitmap);
}
