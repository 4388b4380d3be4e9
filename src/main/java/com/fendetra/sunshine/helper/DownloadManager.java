/*
 * Starts the system installer for a downloaded archive, checks whether a package is installed, and
 * opens a package's launcher activity.
 */
package com.fendetra.sunshine.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * Hands downloaded packages to the system installer and opens installed ones.
 */
public class DownloadManager {

	public static void install(Context context, String dir, String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The new task flag lets this start from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(dir, fileName)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static boolean isInstalled(Context context, String packageName) {
		try {
			// The result comes from whether the lookup throws: an unknown package raises
			// NameNotFoundException and gives false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Does nothing when the package has no launcher activity.
	 */
	public static void launch(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}
}
