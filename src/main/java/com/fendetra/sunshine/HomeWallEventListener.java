package com.fendetra.sunshine;

import com.fendetra.sunshine.receiver.PackageListener;

class HomeWallEventListener implements PackageListener {
	final HomeWallActivity activity;

	HomeWallEventListener(HomeWallActivity activity) {
		this.activity = activity;
	}

	/**
	 * Event 0 is a package install; event 1, a removal, is ignored.
	 */
	public void onPackageChanged(int eventType, String packageName) {
		switch (eventType) {
		case 0:
			activity.onPackageAdded(packageName);
			break;
		case 1:
			break;
		}
	}

}
