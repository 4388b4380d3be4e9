/*
 * Delivers finished load requests on the thread whose looper this handler was created on, by
 * passing each request's key and bitmap to its callback.
 */
package com.fendetra.sunshine.helper;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {
    final AsyncImageLoader owner;

    ResultHandler(AsyncImageLoader owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        LoadRequest r = (LoadRequest) msg.obj;
        r.callback.onBitmapLoaded(r.key, r.bitmap);
    }
}
