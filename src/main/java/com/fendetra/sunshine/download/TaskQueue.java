package com.fendetra.sunshine.download;

/**
 * A FIFO of Node items drained by its own thread, which hands each one to the consumer.
 */
public class TaskQueue implements Runnable{
	private Node head;
	private Node tail;
	private int size;
	private QueueConsumer consumer;


	private boolean stopped = false;

	private boolean idle = false;


	public TaskQueue() {

	}

	/**
	 * Starts the worker in the constructor, so consuming begins at once. The no-arg constructor
	 * starts nothing.
	 */
	public TaskQueue(QueueConsumer consumer)  {
		this.consumer = consumer;
		startThread();
	}


	private void startThread()  {
		Thread t = new Thread(this);
		t.start();
	}

	/**
	 * Returns null when the queue is empty. size never goes below zero.
	 */
	private Node poll() {
		Node result = null;
		synchronized(this) {
			if(head != null & tail != null) {
				result = head;
				head = result.next;
				if(result == tail) {
					head = tail = null;
				}
				if(size > 0) {
					--size;
				}
			}
		}
		return(result);
	}




	/**
	 * Appends at the tail and wakes the worker with notify.
	 */
	public void enqueue(Node node) {
		synchronized(this) {
			// Link into tail
			if(this.head == null & tail == null) {
				head = tail = node;
			} else if(head != null & tail != null) {
				tail.next = node;
				tail = node;
			}

			++size;
			// Wake thread
			notify();
		}
	}


	@Override
	public void run() {

		while(!stopped) {

			// After one empty poll, the worker waits until the next enqueue.
			if(idle) {
				idle = false;
				synchronized(this) {
					try {
						// Checked under the lock, so an item enqueued since the empty poll is not
						// left waiting.
						if(head == null) {
							this.wait();
						}
					} catch(InterruptedException ex) {
						ex.printStackTrace();
					}
				}
			}

			Node current = poll();
			if(current != null) {
				if(this.consumer != null) {
					consumer.accept(current);
				}
			} else {
				idle = true;
			}
		}
	}

}
