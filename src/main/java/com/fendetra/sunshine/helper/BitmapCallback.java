package com.fendetra.sunshine.helper;

import android.graphics.Bitmap;

public interface BitmapCallback {
    /**
     * 图片加载完成后的回调。
     *
     * @param key    图片的键
     * @param bitmap 加载得到的图片，可能为 null
     */
    void onBitmapLoaded(String key, Bitmap bitmap);
}
