/*
 * Loads bitmaps for plain image views and for image spans in text, either on the calling thread or
 * on a shared worker pool. A worker task downloads the image to a file path, decodes it through
 * decodeAndCache and posts a ViewItem to the loader's handler, which applies the result on the
 * handler's thread. Decoded bitmaps are kept per loader in a soft-reference map keyed by URL, so
 * memory pressure can drop them and a later lookup falls back to disk. Every read and write of
 * that map holds the loader's monitor.
 */
package cn.ralvonex.bbs.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import cn.ralvonex.bbs.model.ViewItem;
import cn.ralvonex.util.ImageRotator;
import cn.ralvonex.util.ImageUtils;
import cn.ralvonex.util.PicturePathUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AsyncImageLoader {

    /**
     * Shared by every loader instance. With an unbounded queue the pool queues tasks once its two
     * core threads are busy rather than growing toward three, and the caller-runs policy applies
     * only if a task is refused.
     */
    private static BlockingQueue taskQueue = new LinkedBlockingQueue();
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 3, 180L, TimeUnit.SECONDS, taskQueue, new ThreadPoolExecutor.CallerRunsPolicy());

    private String tag = getClass().getSimpleName();
    private Map bitmapCache = new HashMap();
    /**
     * ImageResultHandler builds its Handler with the no-argument constructor, so it runs on the
     * Looper of the thread that creates this loader; create the loader on the thread that owns the
     * views.
     */
    final Handler handler = new ImageResultHandler(this);

    private synchronized Bitmap getCachedBitmap(String url) {
        if (bitmapCache.containsKey(url)) {
            SoftReference softReference = (SoftReference) bitmapCache.get(url);
            Bitmap bitmap = (Bitmap) softReference.get();
            if (bitmap != null)
                return bitmap;

            // The collector has cleared the soft reference, so the stale entry is removed and the
            // caller goes on to disk or download.
            bitmapCache.remove(url);
        }

        return null;
    }

    private Bitmap decodeAndCache(String path, String key, int size) {
        Bitmap bitmap = ImageRotator.decodeRotated(path, size);
        // Decoding runs outside the lock so workers decode in parallel; if another thread cached
        // this key meanwhile, that bitmap stays in the map and this call still returns its own.
        synchronized (this) {
            if (bitmap != null && getCachedBitmap(key) == null) {
                SoftReference softRef = new SoftReference(bitmap);
                bitmapCache.put(key, softRef);
            }
        }

        return bitmap;
    }

    /**
     * Blocks: it always downloads to the cache path without checking memory first, and the
     * returned item carries a null image when the download or the decode fails.
     */
    public final ViewItem loadBitmapSync(Context context, View view, String url, int size) {
        Bitmap bitmap = null;

        try {
            String path = resolveFilePath(context, url, false);
            if (ImageUtils.downloadImage(context, url, path) == ImageUtils.RESULT_OK) {
                try {
                    bitmap = decodeAndCache(path, url, size);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ViewItem viewItems = new ViewItem();
        viewItems.setView(view);
        viewItems.setImage(bitmap);
        viewItems.setTitle(url);
        return viewItems;
    }

    private static String resolveFilePath(Context context, String url, boolean isSelected) {
        return isSelected ? PicturePathUtils.getUrlDataFilePath(context, url) : PicturePathUtils.getUrlCachePath(context, url);
    }

    /**
     * The item's title is used as the URL and its position as the decode size; the same item is
     * filled in and returned.
     */
    final ViewItem loadSpanBitmap(Context context, ViewItem item) {
        Bitmap bitmap = null;
        try {
            String url = item.getTitle();
            String path = resolveFilePath(context, url, item.isSelected());
            int position = item.getPosition();
            if (ImageUtils.downloadImage(context, item.getTitle(), path) == ImageUtils.RESULT_OK)
                try {
                    bitmap = decodeAndCache(path, url, position);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
        } catch (Exception ex) {
            String className = tag;
            ex.printStackTrace();
        }

        item.setImage(bitmap);
        return item;
    }

    /**
     * Never downloads: memory is checked first, then the file on disk, and a file that decodes to
     * null is deleted.
     */
    public final Bitmap getBitmap(Context context, String url, int size, boolean selected) {
        Bitmap bitmap = getCachedBitmap(url);

        if (bitmap == null) {
            String path = resolveFilePath(context, url, selected);
            File file = new File(path);
            if (file.exists()) {
                bitmap = decodeAndCache(path, url, size);
                if (bitmap == null)
                    file.delete();
            }
        }

        return bitmap;
    }

    public final void loadInto(Context context, ImageView imageView, String url, int size) {
        LoadImageTask task = new LoadImageTask(this, context, imageView, url, size);
        executor.execute(task);
    }

    public final void loadSpanAsync(Context context, ViewItem item) {
        SpanImageTask task = new SpanImageTask(this, context, item);
        executor.execute(task);
    }
}
