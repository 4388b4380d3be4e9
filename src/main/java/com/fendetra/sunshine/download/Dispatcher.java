/*
 * Holds one task list and hands it to a listener or consumer while holding this object's lock, so
 * those calls run one at a time.
 */
package com.fendetra.sunshine.download;

import java.util.ArrayList;

public class Dispatcher {

	private ArrayList tasks=new ArrayList();


	public void dispatch(BatchListener listener, Object cookie) {
		synchronized(this) {
			listener.onBatch(tasks, cookie);
		}
	}
	public void readTasks(TaskListConsumer consumer) {
		synchronized(this) {
			consumer.onTaskList(tasks);
		}
	}


}
