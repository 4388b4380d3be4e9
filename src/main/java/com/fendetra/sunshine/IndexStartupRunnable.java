/*
 * Runs the splash screen's startup check: with a network it requests a user id when none is
 * stored, then enters the app; without one it sends message 0 to the handler.
 */
package com.fendetra.sunshine;

import android.os.Message;

import com.fendetra.sunshine.net.NetUtil;

//获取网络的健康程序
class IndexStartupRunnable implements Runnable {
    final IndexActivity activity;

    IndexStartupRunnable(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (NetUtil.getNetworkType(activity) != 0) {
            // A missing id reads as "0", the same as an unset one.
            String userId = activity.preferences.getString("userid", "0");
            if (userId.equals("0"))
                activity.requestUserId();
            activity.enterApp();
        } else {
            Message message = new Message();
            message.what = 0;
            activity.handler.sendMessage(message);
        }
    }
}
