/*
 * Notified by a worker thread before each task runs, and after it ends even if running it threw.
 */
package com.oblaren.gfc.http;

public interface TaskListener {

	void onTaskStarted(HttpTask task);
	
	void onTaskFinished(HttpTask task, Object tag);
	
}
