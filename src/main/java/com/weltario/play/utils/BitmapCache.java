/*
 * Keeps downloaded bitmaps in memory, keyed by URL, in one lazily created shared instance.
 * preloadBitmap checks the LruCache first. On a miss with a non-null URL, it sends a GET through
 * RequestManager, and the success callback stores the bitmap under that URL. getBitmap only reads
 * the cache, so a bitmap is found there only after an earlier preload has completed.
 */
package com.weltario.play.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.weltario.play.http.Request;
import com.weltario.play.http.RequestManager;
import com.weltario.play.http.callback.BitmapCallback;
import com.weltario.play.http.error.AppException;

/**
 * 缓存抓取的图片资源
 */
public class BitmapCache {

    private static BitmapCache instance;
    private LruCache<String, String> stringCache = new LruCache<String, String>(1 * 1024 * 1024);
    /**
     * Each entry counts its bitmap's bytes, so the cache holds at most 2 MiB of bitmaps.
     */
    private LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(2 * 1024 * 1024) {
        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    /**
     * Created on the first call; later calls return the same object, so all callers share one
     * bitmap cache.
     */
    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }

        return instance;
    }

    private void putBitmap(String url, Bitmap bitmap) {
        bitmapCache.put(url, bitmap);
    }

    /**
     * A null URL returns null without touching the cache, since LruCache rejects null keys.
     */
    private Bitmap findBitmap(String url) {
        Bitmap bitmap = null;
        if (url != null) {
            bitmap = bitmapCache.get(url);
        }
        return bitmap;
    }

    public Bitmap getBitmap(String url) {
        return findBitmap(url);
    }

    public void preloadBitmap(final String url) {
        Bitmap bitmap = findBitmap(url);
        // A URL that is already cached is not fetched again. A failed fetch is only logged and
        // leaves the entry absent, so a later preload tries again.
        if (bitmap == null && url != null) {
            Request request = new Request(url, Request.RequestMethod.GET);
            request.setCallback(new BitmapCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    putBitmap(url, bitmap);
                }

                @Override
                public void onFailure(AppException e) {
                    e.printStackTrace();
                }
            });

            RequestManager.getInstance().performRequest(request);
        }

    }
}
