/*
 * Forwards download-progress broadcasts carrying ManageService.downloadAction to a
 * ProgressListener.
 */
package com.fendetra.sunshine.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendetra.sunshine.app.ManageService;

public class ProgressReceiver extends BroadcastReceiver{
	/**
	 * This must be set before a matching broadcast arrives, since onReceive calls it without a
	 * null check.
	 */
	private ProgressListener listener;
	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(ManageService.downloadAction)){
			// The extras are read under the keys "_id", "_state", "_progress" and "_file_lenght",
			// each defaulting to -1 except the id.
			listener.onProgress(intent.getStringExtra("_id"),intent.getIntExtra("_state", -1), intent.getLongExtra("_progress", -1),intent.getLongExtra("_file_lenght", -1));
		}
	}
}
