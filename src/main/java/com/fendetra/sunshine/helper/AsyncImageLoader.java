/*
 * Shared image loader. A request is served from the memory cache first, then from the file cache,
 * and otherwise it is queued for a background worker thread. That thread is started once, when the
 * single instance is built. getBitmap returns at once and gives null for a queued URL. showImage
 * ties the call to a list row and sets the view background only when a bitmap is already at hand.
 * The request list and the running flag are shared with LoadQueueRunner, which is woken through
 * the worker object's monitor.
 */
package com.fendetra.sunshine.helper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.fendetra.sunshine.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AsyncImageLoader {

    ViewHolder currentItem;

    List requests;
    boolean running;
    int position;
    public static AsyncImageLoader instance;
    Handler handler;
    private Runnable worker;

    private AsyncImageLoader() {
        running = false;
        handler = new ResultHandler(this);
        worker = new LoadQueueRunner(this);
        requests = new ArrayList();
        running = true;
        (new Thread(worker)).start();
    }

    public static AsyncImageLoader getInstance() {
        if (instance == null) {
            instance = new AsyncImageLoader();
        }

        return instance;
    }

    private BitmapCallback newCallback(ImageView imageView) {
        return new ViewBackgroundCallback(this, imageView);
    }

    public Bitmap getBitmap(String imageUrl, BitmapCallback callback) {
        Bitmap bitmap = BitmapCache.getInstance().getCached(imageUrl);
        if (bitmap == null) {
            if (FileUtil.cacheFileExists(imageUrl)) {
                bitmap = FileUtil.loadCacheBitmap(imageUrl);
            } else {
                LoadRequest loadRequest = new LoadRequest(this);
                loadRequest.key = imageUrl;
                loadRequest.callback = callback;
                // A request is added only if the list has no equal LoadRequest, and the worker is
                // notified only in that case.
                if (!requests.contains(loadRequest)) {
                    requests.add(loadRequest);
                    // notify must be called while holding the worker's monitor, or it throws
                    // IllegalMonitorStateException.
                    synchronized (worker) {
                        worker.notify();
                    }
                }
            }
        }

        return bitmap;
    }

    public void showImage(String imageUrl, int position, ViewHolder holder) {
        ImageView imgView = holder.iconView;
        imgView.setTag(imageUrl);
        this.position = position;
        currentItem = holder;
        BitmapCallback callback = newCallback(imgView);
        Bitmap bitmap = getBitmap(imageUrl, callback);
        // The image is set only if the holder's position still equals the requested position.
        if (bitmap != null && position == holder.position) {
            imgView.setBackgroundDrawable(BitmapUtils.toDrawable(bitmap));
        }
    }
}
