/*
 * Dismisses the main screen's notice in the same way as the close button: the notice layout is set
 * to GONE.
 */
package com.fendetra.sunshine;

import android.view.View;

/**
 * 消失的点击
 */
//消失
class MainDismissClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainDismissClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.noticeLayout.setVisibility(View.GONE);
    }
}
