package com.fendetra.sunshine.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stops the renderer's frame loop when the screen goes off; showing the wallpaper again restarts
 * it.
 */
class ScreenOffReceiver extends BroadcastReceiver {
	/**
	 * Held so the receiver stops the same renderer it was registered for.
	 */
	final FlareRenderer renderer;

	ScreenOffReceiver(FlareRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		renderer.setRunning(false);
	}
}
