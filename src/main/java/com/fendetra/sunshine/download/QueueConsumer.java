/*
 * Callback that takes one Node at a time as TaskQueue hands them out.
 */
package com.fendetra.sunshine.download;

public interface QueueConsumer {
	public void accept(Node node);
}
