/*
 * Receives byte progress against a total and integer status codes for a task.
 */
package com.fendetra.sunshine.download;

public interface TransferCallback {

	public void onProgress(long completed, long total, Object task);

	public void onStatus(Object task, int status);
}
