/*
 * Closes the push screen: a click simply finishes the PushActivity this listener was built for.
 */
package com.fendetra.sunshine;

import android.view.View;

/**
 * 壁纸关闭的按钮
 */
class PushCloseClickListener implements View.OnClickListener {
    final PushActivity activity;

    PushCloseClickListener(PushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
