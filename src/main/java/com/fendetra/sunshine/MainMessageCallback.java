/*
 * Forwards package change events to the main screen: action 1 marks the named package as starred,
 * and every other action is ignored.
 */
package com.fendetra.sunshine;

import com.fendetra.sunshine.receiver.PackageListener;

/**
 * 包状态变化的回调
 */
class MainMessageCallback implements PackageListener {

    final MainActivity activity;

    MainMessageCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPackageChanged(int action, String packageName) {
        switch (action) {
            case 1:
                activity.markStarred(packageName);
        }
    }

}
