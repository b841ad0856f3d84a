/*
 * Takes the head task of its PendingTaskQueue and runs it, either from a message or from an idle
 * callback, then schedules the next one.
 */
package com.oblaren.inputmethod.account;

import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;

final class QueueDrainHandler extends Handler implements MessageQueue.IdleHandler {
	private PendingTaskQueue owner;
	
	@Override
	public final void handleMessage(Message msg) {
		Runnable task;
		synchronized (owner.queue) {
			if (owner.queue.size() == 0) {
				return;
			}
			// The task runs outside the lock, so it may enqueue more work. Example: A is removed,
			// B is enqueued and schedules itself, then A's drain schedules B again; the second
			// message finds the queue empty and returns at the size check.
			task = (Runnable)owner.queue.removeFirst();
		}
		task.run();
		synchronized (owner.queue) {
			owner.drain();
		}
	}
	
	@Override
	public final boolean queueIdle() {
		handleMessage(null);
		// Returning false removes this idle handler after one call.
		return false;
	}
	
	private QueueDrainHandler(PendingTaskQueue owner) {
		super();
		this.owner = owner;
	}
	
	QueueDrainHandler(PendingTaskQueue owner, byte flags) {
		this(owner);
	}
}
