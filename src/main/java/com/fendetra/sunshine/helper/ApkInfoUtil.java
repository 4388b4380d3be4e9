package com.fendetra.sunshine.helper;

import android.content.pm.PackageManager;

public class ApkInfoUtil {
	/**
	 * Whether the package manager can read the archive, which a partly downloaded file fails.
	 */
	public static boolean isParsable(PackageManager pm, String path) {
		// Flags 0 asks for no extra details; only the null check matters.
		return pm.getPackageArchiveInfo(path, 0) != null;
	}
}
