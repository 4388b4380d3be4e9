/*
 * Opens the wallpaper list screen, HomeWallActivity, from the push screen; the push activity is
 * not finished and stays beneath it.
 */
package com.fendetra.sunshine;

import android.content.Intent;
import android.view.View;

/**
 * 进入首页
 */
class PushHomeClickListener implements View.OnClickListener {

    final PushActivity activity;

    PushHomeClickListener(PushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, HomeWallActivity.class);
        activity.startActivity(intent);
    }

}
