/*
 * Confirm button handler. It opens the download dialog, which starts the APK download, and then
 * dismisses the update prompt.
 */
package com.fendetra.sunshine.helper;

import android.app.AlertDialog;
import android.view.View;

class UpdateConfirmListener implements View.OnClickListener {

	final UpdateChecker owner;
	private final AlertDialog dialog;


	UpdateConfirmListener(UpdateChecker updateChecker,final AlertDialog dialog) {
		owner = updateChecker;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		owner.showDownloadDialog();
		dialog.dismiss();
	}
}
