/*
 * Starts HomeWallActivity from the push screen without finishing the push activity, the same as
 * the push home button's listener.
 */
package com.fendetra.sunshine;

import android.content.Intent;
import android.view.View;

/**
 * 首页的按钮
 */
//home
class PushOpenHomeClickListener implements View.OnClickListener {

    final PushActivity activity;
  //////退出到壁纸页。并非主页
    PushOpenHomeClickListener(PushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, HomeWallActivity.class);
        activity.startActivity(intent);
    }
}
