/*
 * Runs the owner's downloadApk; startDownload gives it its own thread.
 */
package com.fendetra.sunshine.helper;

class ApkDownloadTask implements Runnable {

	final UpdateChecker owner;

	ApkDownloadTask(UpdateChecker updateChecker) {
		owner = updateChecker;
	}

	@Override
	public void run() {
		owner.downloadApk();
	}
}
