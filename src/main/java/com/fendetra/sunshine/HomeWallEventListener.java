package com.fendetra.sunshine;

import com.fendetra.sunshine.receiver.PackageListener;

class HomeWallEventListener implements PackageListener {
	final HomeWallActivity activity;

	HomeWallEventListener(HomeWallActivity activity) {
		this.activity = activity;
	}

	/**
	 * Event 1 is a package install; event 0, a removal, is ignored.
	 */
	public void onPackageChanged(int eventType, String packageName) {
		switch (eventType) {
		case 1:
			activity.onPackageAdded(packageName);
			break;
		case 0:
			break;
		}
	}

}
