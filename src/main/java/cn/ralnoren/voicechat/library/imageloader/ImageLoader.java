/*
 * Loads bitmaps by local path through a process-wide singleton. A hit in the in-memory LRU cache
 * is reported at once on the caller's thread; otherwise a worker thread downloads the file if it
 * is missing and a url is given, decodes it, caches a successful result and reports on the main
 * thread.
 */
package cn.ralnoren.voicechat.library.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import cn.ralnoren.voicechat.library.handler.AppHandlerProxy;
import cn.ralnoren.voicechat.library.util.IOUtils;
import cn.ralnoren.voicechat.library.util.StringUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：内存缓存 -> 本地文件 -> 下载到本地文件
 */
public class ImageLoader {

    private static ImageLoader instance;

    /**
     * Android's LruCache counts entries by default, so this holds up to 32 bitmaps keyed by path
     * regardless of their byte size.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(32);
    /**
     * At most three loads run at once; further ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void removeCache(String path) {
        cache.remove(path);
    }

    /**
     * @param path 本地缓存路径
     * @param url  本地不存在时的下载地址，可为空
     */
    public void loadImage(final String path, final String url, final ImageLoadListener listener) {
        Bitmap bitmap = cache.get(path);
        if (bitmap != null) {
            listener.onImageLoaded(path, ImageLoadListener.BitmapSource.MEMORY, bitmap);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ImageLoadListener.BitmapSource source = ImageLoadListener.BitmapSource.FILE;
                File file = new File(path);
                // Source becomes NETWORK whenever a download is tried, even if it fails and the
                // result is null.
                if (!file.exists() && !StringUtils.isEmpty(url)) {
                    IOUtils.download(url, file);
                    source = ImageLoadListener.BitmapSource.NETWORK;
                }
                // A missing file or failed decode gives null, which is not cached, so the next
                // request for this path tries again.
                final Bitmap result = file.exists() ? BitmapFactory.decodeFile(path) : null;
                if (result != null) {
                    cache.put(path, result);
                }
                final ImageLoadListener.BitmapSource bitmapSource = source;
                AppHandlerProxy.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onImageLoaded(path, bitmapSource, result);
                    }
                });
            }
        });
    }
}
