/*
 * Soft reference to a cached bitmap that remembers its key, so that after the collector clears and
 * queues it, BitmapCache can remove the key.
 */
package com.fendetra.sunshine.helper;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

class SoftCacheEntry extends SoftReference {
    String key;
    final BitmapCache owner;

    public SoftCacheEntry(BitmapCache owner, Bitmap bmp, ReferenceQueue queue, String key) {
        super(bmp, queue);
        this.owner = owner;
        this.key = key;
    }
}
