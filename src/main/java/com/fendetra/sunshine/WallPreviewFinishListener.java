/*
 * Finishes the WallPreview passed to it on each click of its view.
 */
package com.fendetra.sunshine;

import android.view.View;

class WallPreviewFinishListener implements View.OnClickListener {
	final WallPreview preview;

	WallPreviewFinishListener(WallPreview preview) {
		this.preview = preview;
	}

	public void onClick(View view) {
		preview.finish();
	}
}
