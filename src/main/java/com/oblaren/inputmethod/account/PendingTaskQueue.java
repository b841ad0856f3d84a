/*
 * FIFO of Runnables run one at a time on the looper of the constructing thread, driven by
 * QueueDrainHandler.
 */
package com.oblaren.inputmethod.account;

import android.os.Looper;
import android.os.MessageQueue;

import java.util.LinkedList;

public final class PendingTaskQueue {
	LinkedList queue;
	private QueueDrainHandler drainHandler;
	private MessageQueue messageQueue;
	
	/**
	 * Callers must hold the queue lock. This schedules only the head task; the handler schedules
	 * the next one after each run.
	 */
	final void drain() {
		if (queue.size() <= 0) {
			return;
		}
		// Idle-barrier tasks wait until the looper is idle; others run on the next message
		if ((Runnable)queue.getFirst() instanceof IdleBarrierTask) {
			messageQueue.addIdleHandler(drainHandler);
		} else {
			drainHandler.sendEmptyMessage(1);
		}
	}
	
	public final void enqueue(Runnable task) {
		synchronized (queue) {
			queue.add(task);
			// Only the change from empty to one item starts draining; with more items queued, a
			// drain is already scheduled.
			if (queue.size() == 1) {
				drain();
			}
		}
	}
	
	public PendingTaskQueue() {
		super();
		queue = new LinkedList();
		messageQueue = Looper.myQueue();
		drainHandler = new QueueDrainHandler(this, (byte)0);
	}
}
