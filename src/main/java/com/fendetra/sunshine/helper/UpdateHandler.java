/*
 * Runs on the UpdateChecker's thread and turns worker messages into UI actions: progress updates,
 * install after a verified download, a failure toast, or the update prompt. Codes 2 and 4 from
 * UpdateCheckTask have no case and do nothing.
 */
package com.fendetra.sunshine.helper;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.fendetra.xrfg20160722.R;

class UpdateHandler extends Handler {

	final UpdateChecker owner;

	UpdateHandler(UpdateChecker updateChecker) {
		owner = updateChecker;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 0: {
				owner.progressBar.setProgress(owner.progress);
			}
			break;
			case 1: {
				owner.progressDialog.dismiss();
				DownloadManager.install(owner.context, owner.savePath,
						owner.apkName);
			}
			break;
			case -1: {
				owner.progressDialog.dismiss();
				ToastUtil.makeToast(owner.context, owner.context.getString(R.string.faile_load), 1000, Color.BLACK)
						.show();
			}
			break;
			case 3: {
				owner.showUpdateDialog();
			}
			break;
		}
	}
}
