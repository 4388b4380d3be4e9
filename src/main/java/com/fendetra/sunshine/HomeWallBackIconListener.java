/*
 * Finishes the HomeWallActivity it was built with whenever the view it listens on is clicked.
 */
package com.fendetra.sunshine;

import android.view.View;

class HomeWallBackIconListener implements View.OnClickListener {
	final HomeWallActivity activity;

	HomeWallBackIconListener(HomeWallActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.finish();
	}

}
