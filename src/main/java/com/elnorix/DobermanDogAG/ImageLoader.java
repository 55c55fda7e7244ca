package com.elnorix.DobermanDogAG;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads image assets off the main thread and keeps the loaded images in a memory cache. One
 * loader serves the whole app.
 */
public final class ImageLoader {

    private static ImageLoader instance;

    private final Resources resources;

    private final LruCache<String, BitmapDrawable> cache;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context) {
        resources = context.getResources();
        // An eighth of the heap, counted in bytes of pixels
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String fileName, BitmapDrawable image) {
                return image.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the image of an asset if it is cached; else loads it in the background and hands
     * it to the callback on the main thread.
     *
     * @param fileName Asset path
     * @param callback Receives the image once loaded
     * @return The cached image, or null while it is being loaded
     */
    public BitmapDrawable load(final String fileName, final ImageLoadCallback callback) {
        BitmapDrawable image = cache.get(fileName);
        if (image == null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try (InputStream input = resources.getAssets().open(fileName)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(input);
                        if (bitmap != null) {
                            final BitmapDrawable loaded = new BitmapDrawable(resources, bitmap);
                            cache.put(fileName, loaded);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onImageLoaded(loaded);
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return image;
    }
}
