/*
 * Passes package change events to the push screen; only action 1 has an effect, marking that
 * package as starred.
 */
package com.fendetra.sunshine;

import com.fendetra.sunshine.receiver.PackageListener;

class PushMessageCallback implements PackageListener {

    final PushActivity activity;

    PushMessageCallback(PushActivity activity) {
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
