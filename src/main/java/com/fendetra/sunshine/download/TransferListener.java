/*
 * Same two callbacks as TransferCallback; DownloadManager forwards each call to one unchanged.
 */
package com.fendetra.sunshine.download;

public interface TransferListener {

	public void onProgress(long completed, long total, Object task);
	public void onStatus(Object task, int status);
}
