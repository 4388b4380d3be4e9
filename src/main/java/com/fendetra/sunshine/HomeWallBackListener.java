/*
 * Closes the HomeWallActivity passed to it each time the view it is set on gets a click.
 */
package com.fendetra.sunshine;

import android.view.View;

class HomeWallBackListener implements View.OnClickListener {
	final HomeWallActivity activity;

	HomeWallBackListener(HomeWallActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.finish();
	}

}
