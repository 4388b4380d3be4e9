package com.fendetra.sunshine;

import android.os.Message;

import com.fendetra.sunshine.helper.Settings;

/**
 * 检测是否启动
 */

class MainStatusCheckRunnable implements Runnable {
    final MainActivity activity;

    MainStatusCheckRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Both icon sizes must be positive; until then the check reposts itself with no delay.
        if (Settings.iconWidth > 0 && Settings.iconHeight > 0) {
            Message message = new Message();
            message.what = 5;
            activity.handler.sendMessage(message);

            // Stops any still queued run of this same check.
            activity.handler.removeCallbacks(activity.statusCheckRunnable);
        } else {
            activity.handler.post(activity.statusCheckRunnable);
        }
    }
}
