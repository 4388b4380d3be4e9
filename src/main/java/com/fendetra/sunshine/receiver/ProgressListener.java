/*
 * Callback for one download's progress, identified by id.
 */
package com.fendetra.sunshine.receiver;

public interface ProgressListener {
	/**
	 * Status and the byte counts arrive as -1 when missing.
	 */
	void onProgress(String id,int status,long loaded,long total);
}
