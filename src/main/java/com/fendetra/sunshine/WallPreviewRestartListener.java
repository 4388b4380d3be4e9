/*
 * Moves the preview to the next background: it stops the renderer, increments Settings.background
 * and starts it again, so the preview's surface must already exist.
 */
package com.fendetra.sunshine;

import android.view.View;

import com.fendetra.sunshine.helper.Settings;

class WallPreviewRestartListener implements View.OnClickListener {
	final WallPreview preview;

	WallPreviewRestartListener(WallPreview preview) {
		this.preview = preview;
	}

	public void onClick(View view) {
		preview.renderer.setRunning(false);
		Settings.background++;
		preview.renderer.setRunning(true);
	}
}
