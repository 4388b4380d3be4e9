/*
 * Handles messages from the splash screen's startup check: message 0 shows a no-network toast, and
 * every message then schedules the launch of the main screen.
 */
package com.fendetra.sunshine;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fendetra.xrfg20160722.R;

class IndexHandler extends Handler {
    final IndexActivity activity;

    IndexHandler(IndexActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0://没有网络的提示信息
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.wallpaper_intent), 1000).show();
                break;
        }
        // The launch waits so the splash lasts at least minDelay; with minDelay 3000 and 1200 ms
        // elapsed, it runs after 1800 ms.
        long elapsed = System.currentTimeMillis() - activity.startTime;
        if (elapsed < activity.minDelay)
            activity.handler.postDelayed(activity.launchMainRunnable, activity.minDelay - elapsed);
        else
            activity.handler.post(activity.launchMainRunnable);
    }
}
