package com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache;

import android.content.Context;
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
 * The app's one cache of decoded asset images. A miss is decoded off the main thread, cached and
 * handed to its ImageLoadRequest on the main thread.
 */
public final class ImageCache {

    private static ImageCache instance;

    /** One decoding thread for the whole process. */
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor();

    private final Context context;
    private final LruCache<String, BitmapDrawable> drawables;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context) {
        this.context = context;
        // An eighth of the heap, counted in kilobytes.
        drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8192)) {
            @Override
            protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * Returns the cache of the running application.
     */
    public static synchronized ImageCache getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new ImageCache(application);
        }
        return instance;
    }

    /**
     * Returns the cached drawable of the asset, or else returns null and decodes it in the
     * background, then hands it to the request.
     */
    public BitmapDrawable load(final String assetPath, final ImageLoadRequest request) {
        BitmapDrawable cached = drawables.get(assetPath);
        if (cached != null) {
            return cached;
        }
        DECODER.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                if (drawable != null) {
                    drawables.put(assetPath, drawable);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliver(drawable);
                        }
                    });
                }
            }
        });
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        try (InputStream stream = context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
