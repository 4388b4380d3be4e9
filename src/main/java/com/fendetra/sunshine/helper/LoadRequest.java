/*
 * One image load job carrying its key, callback and result bitmap; two requests are equal when
 * their keys are equal.
 */
package com.fendetra.sunshine.helper;

import android.graphics.Bitmap;

class LoadRequest {
    Bitmap bitmap;
    BitmapCallback callback;
    String key;
    final AsyncImageLoader owner;

    LoadRequest(AsyncImageLoader owner) {
        this.owner = owner;
    }

    @Override
    public boolean equals(Object obj) {
        return ((LoadRequest) obj).key.equals(key);
    }
}
