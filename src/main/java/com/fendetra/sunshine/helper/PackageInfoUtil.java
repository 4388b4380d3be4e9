package com.fendetra.sunshine.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageInfoUtil {
	/**
	 * This app's own package info, or null when the package manager does not know it.
	 */
	public static PackageInfo getPackageInfo(Context context) {
		try {
			// The catch is there because the exception is checked; callers must still handle null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
