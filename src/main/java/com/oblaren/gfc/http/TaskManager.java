package com.oblaren.gfc.http;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public final class TaskManager {

	final Context context;
	private final int threadCount;
	/**
	 * 等待队列,
	 * 用于把Task交给等待中的工作线程
	 */
	final LinkedBlockingQueue queue = new LinkedBlockingQueue();
	private final ExecutorService pool;
	final TaskListener listener;
	
	public TaskManager(final Context context, final int threadCount, final TaskListener listener) {

		super();
		
		assert(context != null);
		assert(threadCount > 0);
		assert (listener != null);
		
		// The application context is kept, so the manager does not hold an Activity.
		this.context = context.getApplicationContext();
		this.threadCount = threadCount;
		// The pool size equals the worker count. Each worker occupies one pool thread for good.
		this.pool = Executors.newFixedThreadPool(this.threadCount);
		this.listener = listener;
	}

	/**
	 * Start the worker threads,
	 * which wait for tasks....
	 */
	public final void startWorkers() {
		for (int i = 0; i < threadCount; i++) {
			pool.submit(new WorkerThread(this));
		}
	}
	
	public final boolean submit(final HttpTask task, final CancelCheck cancelCheck, final Object tag) {
		assert (task != null);
		assert (cancelCheck != null);
		
		try {
			final QueuedTask queuedTask = new QueuedTask(this, task, cancelCheck, tag); 
			// The task waits in the queue until a worker takes it, so none is dropped while the
			// workers are starting or busy.
			return queue.offer(queuedTask);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
}
