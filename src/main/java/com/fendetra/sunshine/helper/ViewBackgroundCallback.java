/*
 * Sets a loaded bitmap as an ImageView's background, but only when the key still matches the
 * view's tag, the bitmap is non-null and the owner's position equals its current item's position.
 */
package com.fendetra.sunshine.helper;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ViewBackgroundCallback implements BitmapCallback {
    final AsyncImageLoader owner;
    private final ImageView view;

    ViewBackgroundCallback(AsyncImageLoader owner, ImageView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onBitmapLoaded(String key, Bitmap bitmap) {
        if (key.equals(view.getTag().toString()) && (bitmap != null & owner.position == owner.currentItem.position)) {
            view.setBackgroundDrawable(BitmapUtils.toDrawable(bitmap));
        }
    }
}
