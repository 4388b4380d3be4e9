/*
 * Background loop that drains the owner's request list: each request's bitmap is loaded from its
 * key, stored in BitmapCache and, when a handler exists, sent to it as a message carrying the
 * request. When the list is empty the thread waits on this runner's monitor until notified;
 * owner.running is checked only between drains.
 */
package com.fendetra.sunshine.helper;

import android.os.Message;

class LoadQueueRunner implements Runnable {
    final AsyncImageLoader owner;

    LoadQueueRunner(AsyncImageLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        while (owner.running) {
            while (owner.requests.size() > 0) {
                LoadRequest r = (LoadRequest) owner.requests.remove(0);
                r.bitmap = BitmapUtils.loadBitmap(r.key);
                BitmapCache.getInstance().put(r.bitmap, r.key);
                if (owner.handler != null) {
                    Message msg = owner.handler.obtainMessage();
                    msg.obj = r;
                    owner.handler.sendMessage(msg);
                }
            }
            synchronized (this) {
                try {
                    // The queue is checked again under the lock, so a request added after the drain
                    // is not left waiting.
                    if (owner.requests.size() == 0) {
                        wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
