/*
 * Stand-in for the ad SDK's switch. The ad SDK is not served anywhere; this plain stand-in always
 * answers true, so the app's own ad slots (the aer items) are shown.
 */
package com.lllfy.newad.core;

import android.content.Context;

public class AdConfig {
	public static boolean isAdEnabled(Context context) {
		return true;
	}
}
