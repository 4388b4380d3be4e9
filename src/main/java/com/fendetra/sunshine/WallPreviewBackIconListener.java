/*
 * Closes the WallPreview it was given when the view it listens on is clicked.
 */
package com.fendetra.sunshine;

import android.view.View;

class WallPreviewBackIconListener implements View.OnClickListener {
	final WallPreview preview;

	WallPreviewBackIconListener(WallPreview preview) {
		this.preview = preview;
	}

	public void onClick(View view) {
		preview.finish();
	}
}
