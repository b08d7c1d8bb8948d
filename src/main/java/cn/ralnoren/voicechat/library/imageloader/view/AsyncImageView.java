/*
 * Shows a bitmap for a local path through ImageLoader: it sets the loading drawable, requests the
 * image with itself as listener and, when the result arrives, shows the failed drawable, a
 * processed drawable or the bitmap. The last requested path is remembered, so a late result for an
 * earlier path, for example after the view is reused in a list, is ignored.
 */
package cn.ralnoren.voicechat.library.imageloader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.ralnoren.voicechat.library.imageloader.ImageLoadListener;
import cn.ralnoren.voicechat.library.imageloader.ImageLoader;

/**
 * 异步加载图片的ImageView
 */
public class AsyncImageView extends ImageView implements ImageLoadListener {

    private Drawable loadingDrawable;
    private Drawable loadFailedDrawable;
    private ImageProcessor imageProcessor;
    /**
     * Path of the latest loadImage call; results for any other path are dropped.
     */
    private String path;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageLoadingDrawable(Drawable loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
    }

    public void setImageLoadFailedDrawable(Drawable loadFailedDrawable) {
        this.loadFailedDrawable = loadFailedDrawable;
    }

    public void setImageProcessor(ImageProcessor imageProcessor) {
        this.imageProcessor = imageProcessor;
    }

    /**
     * @param path 本地路径
     * @param url  本地不存在时的下载地址
     */
    public void loadImage(String path, String url) {
        this.path = path;
        if (loadingDrawable != null) {
            setImageDrawable(loadingDrawable);
        }
        // On a cache hit onImageLoaded runs inside this call, after the loading drawable was set.
        ImageLoader.getInstance().loadImage(path, url, this);
    }

    @Override
    public void onImageLoaded(String path, BitmapSource source, Bitmap bitmap) {
        if (!path.equals(this.path)) {
            return;
        }
        // With no failed drawable set, a failed load leaves whatever is shown, usually the loading
        // drawable.
        if (bitmap == null) {
            if (loadFailedDrawable != null) {
                setImageDrawable(loadFailedDrawable);
            }
        } else if (imageProcessor != null) {
            setImageDrawable(imageProcessor.onProcessImage(source, bitmap));
        } else {
            setImageBitmap(bitmap);
        }
    }
}
