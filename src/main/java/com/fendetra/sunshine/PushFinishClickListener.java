/*
 * Finishes the push activity on click, doing the same as the close button's listener.
 */
package com.fendetra.sunshine;

import android.view.View;

/**
 * 壁纸关闭的按钮
 */
class PushFinishClickListener implements View.OnClickListener {

    final PushActivity activity;

    PushFinishClickListener(PushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
