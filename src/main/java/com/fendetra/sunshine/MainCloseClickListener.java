/*
 * Closes the main screen's notice by setting its layout to GONE, which also frees the space it
 * took up.
 */
package com.fendetra.sunshine;

import android.view.View;

/**
 * 关闭点击
 */
//关闭
class MainCloseClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainCloseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.noticeLayout.setVisibility(View.GONE);
    }
}
