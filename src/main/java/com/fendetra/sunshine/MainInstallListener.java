/*
 * Turns install progress events for the main screen into the text shown on the matching item,
 * which is looked up by package name.
 */
package com.fendetra.sunshine;

import android.graphics.Color;

import com.fendetra.sunshine.helper.PercentUtil;
import com.fendetra.sunshine.helper.ToastUtil;
import com.fendetra.sunshine.receiver.ProgressListener;
import com.fendetra.xrfg20160722.R;

/**
 * 安装的监听
 */
class MainInstallListener implements ProgressListener {
    final MainActivity activity;

    MainInstallListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(String packageName, int command, long loaded, long total) {
        // Command 0 shows the unload string, 1 the load string, 2 the loaded share of total as a
        // percentage, 4 the uninstall string followed by downloadItem, and 5 a black failure toast
        // with duration 1000; other commands change nothing.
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
                break;
        }
    }

}
