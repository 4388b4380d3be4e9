/*
 * Caches bitmaps by string key through soft references, so the garbage collector may drop them
 * when memory runs short. Each entry is a SoftCacheEntry registered with queue; once its bitmap is
 * cleared the entry lands in the queue, and purgeCleared removes those keys from the table before
 * every put. getBitmap serves numbered asset pictures through this cache and loads them on a miss;
 * one shared instance comes from getInstance.
 */
package com.fendetra.sunshine.helper;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.util.Hashtable;

public class BitmapCache {

    private Hashtable cache = new Hashtable();
    private ReferenceQueue queue = new ReferenceQueue();
    private static BitmapCache instance;

    private BitmapCache() {
    }

    // 单例模式
    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    // 清理进队列的元素在 hashtable中的引用。
    private void purgeCleared() {
        SoftCacheEntry entry;
        while ((entry = (SoftCacheEntry) queue.poll()) != null) {
            cache.remove(entry.key);
        }
    }

    public Bitmap getBitmap(Context context, int index) {
        // Wraps the index over the picture count, e.g. index 7 with 5 pictures gives 2 and the key
        // "2".
        index = index % PictureAssetLoader.countPictures(context);
        Bitmap bmp = getCached(index + "");
        if (bmp == null) {
            bmp = PictureAssetLoader.loadAssetPicture(context, index);
            put(bmp, index + "");
        }
        return bmp;
    }

    public Bitmap getCached(String key) {
        Bitmap bmp = null;
        if (cache.containsKey(key)) {
            SoftCacheEntry en = (SoftCacheEntry) cache.get(key);
            bmp = (Bitmap) en.get();
        }
        return bmp;
    }

    public void put(Bitmap bmp, String key) {
        purgeCleared();
        SoftCacheEntry entry = new SoftCacheEntry(this, bmp, queue, key);
        cache.put(key, entry);
    }
}
