/*
 * Accepts file names that contain the given prefix cut at its last dot.
 */
package com.fendetra.sunshine.helper;

import java.io.File;
import java.io.FilenameFilter;

class PrefixFilter implements FilenameFilter{
	private final String prefix;
	PrefixFilter(String s){
		prefix = s;
	}
	@Override
	public boolean accept(File dir, String filename) {
		// For "com.example.app" the test is contains("com.example"); a prefix without a dot makes
		// subSequence throw.
		return filename.contains(prefix.subSequence(0, prefix.lastIndexOf(".")));
	}
}
