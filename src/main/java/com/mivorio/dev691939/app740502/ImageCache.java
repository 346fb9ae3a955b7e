package com.mivorio.dev691939.app740502;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * In-memory cache of the app's asset images. A miss is decoded off the main thread and handed to
 * its request on the main thread.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Resources resources;
    private final Executor decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, BitmapDrawable> cache;

    /**
     * The cache owns the decoded drawables. Entries are evicted least recently used first once
     * their summed kilobytes pass the limit.
     */
    private ImageCache(Context context) {
        resources = context.getResources();
        // Sized in kilobytes: an eighth of the memory that the app may use.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // The +1 keeps every entry at one kilobyte or more, so tiny bitmaps still count
                // toward the limit. For example, 100x100 ARGB_8888 is 40000 bytes, which gives 39
                // + 1 = 40 KB.
                return drawable.getBitmap().getByteCount() / 1024 + 1;
            }
        };
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance. The application
     * context keeps the singleton from holding on to an activity.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @param path the asset's path
     * @param request where the drawable goes when it is not cached yet
     * @return the cached drawable, or null when it is being loaded for the request
     */
    public BitmapDrawable getDrawable(final String path, final ThumbnailRequest request) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            // The executor's single thread decodes misses one at a time, in the order they were
            // asked for.
            decoder.execute(new Runnable() {
                @Override
                public void run() {
                    final BitmapDrawable decoded;
                    try (InputStream stream = resources.getAssets().open(path)) {
                        decoded = new BitmapDrawable(resources, BitmapFactory.decodeStream(stream));
                    } catch (IOException e) {
                        // Nothing is cached or delivered on failure, so the next request for the
                        // path tries again.
                        e.printStackTrace();
                        return;
                    }
                    // Both the cache insert and the delivery run on the main thread. The view is
                    // therefore only touched there, and a main-thread lookup after this runnable
                    // is a hit.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cache.put(path, decoded);
                            request.deliver(decoded);
                        }
                    });
                }
            });
        }
        // Null on a miss; the drawable reaches the caller later, through request.deliver.
        return drawable;
    }
}
