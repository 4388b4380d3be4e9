/*
 * Opens MainActivity from the splash screen and finishes the splash activity, so Back does not
 * return to it.
 */
package com.fendetra.sunshine;

import android.content.Intent;

/**
 * 启动主页面
 */
class IndexLaunchMainRunnable implements Runnable {

    final IndexActivity activity;

    IndexLaunchMainRunnable(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
