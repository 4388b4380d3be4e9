/*
 * Cancel button handler for the update prompt. It only dismisses the dialog, so no download
 * starts.
 */
package com.fendetra.sunshine.helper;

import android.app.AlertDialog;
import android.view.View;

class UpdateCancelListener implements View.OnClickListener {

	final UpdateChecker owner;
	private final AlertDialog dialog;

	UpdateCancelListener(UpdateChecker updateChecker,final AlertDialog dialog) {
		owner = updateChecker;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
