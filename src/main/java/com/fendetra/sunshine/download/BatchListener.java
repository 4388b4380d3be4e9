/*
 * Receives a task list together with the cookie passed to dispatch.
 */
package com.fendetra.sunshine.download;

import java.util.ArrayList;

public interface BatchListener {
	public void onBatch(ArrayList tasks, Object cookie);
}
