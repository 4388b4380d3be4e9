/*
 * Turns install progress events for the push screen into the label on the matching item, which is
 * looked up by package name.
 */
package com.fendetra.sunshine;

import android.graphics.Color;
import android.util.Log;

import com.fendetra.sunshine.helper.PercentUtil;
import com.fendetra.sunshine.helper.ToastUtil;
import com.fendetra.sunshine.receiver.ProgressListener;
import com.fendetra.xrfg20160722.R;

/**
 * 用来控制图标上显示的内容 如未下载、点击来下载变成下载中 显示百分比 下载完成后 变成开启
 */
class PushInstallListener implements ProgressListener {

    final PushActivity activity;

    PushInstallListener(PushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(String packageName, int command, long loaded, long total) {
        // Command 0 shows the unload string, 1 the load string, 2 the loaded share of total as a
        // percentage, 4 the uninstall string followed by downloadItem, and 5 a failure toast;
        // other commands are ignored.
        switch (command) {
            case 0:
                activity.setItemText(packageName, activity.getString(R.string.unload));
                break;
            case 1:
                activity.setItemText(packageName, activity.getString(R.string.load));
                break;
            case 2:
                activity.setItemText(packageName, PercentUtil.formatPercent(total, loaded));
                break;
            case 4:
                activity.setItemText(packageName, activity.getString(R.string.uninstall));
                activity.downloadItem(packageName);
                break;
            case 5:
                ToastUtil.makeToast(activity, activity.getString(R.string.faile_load), 1000, Color.BLACK).show();
                // The failure is also written to the error log under the PushActivity tag.
                Log.e("PushActivity", activity.getString(R.string.faile_load));
                break;
        }
    }
}
