/*
 * Fixed record pairing a queued task with its cancel check and listener tag; the owner argument is
 * not stored.
 */
package com.oblaren.gfc.http;

final class QueuedTask {

	public final HttpTask task;
	public final CancelCheck cancelCheck;
	public final Object tag;
	
	QueuedTask(final TaskManager owner, final HttpTask task, final CancelCheck cancelCheck, final Object tag) {

		this.task = task;
		this.cancelCheck = cancelCheck;
		this.tag = tag;
	}
	
}
