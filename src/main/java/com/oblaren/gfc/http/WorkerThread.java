/*
 * Worker loop run on the TaskManager's pool: it blocks on the shared queue, tells the listener a
 * task started, runs it through a new HttpExecutor and then tells the listener it finished. The
 * finally block reports onTaskFinished for every task taken, even if onTaskStarted or execution
 * threw. Exceptions, including an interrupt while waiting, are printed and the loop goes on to the
 * next task.
 */
package com.oblaren.gfc.http;

import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;

final class WorkerThread extends Thread {

	private TaskManager manager;

	WorkerThread(TaskManager manager) {
		
		super();
		this.manager = manager;
	}

	public final void run() {
		while (true) {
			QueuedTask currentTask = null;
			try {
				// getId is the id of this Thread object, which the pool runs only as a Runnable,
				// not the id of the pool thread that executes it.
				GBLogUtils.DEBUG_DISPLAY("GBHttpTaskManager", "TaskHandlerThread[" + this.getId() + "] is waiting for next task...");

				// Blocks until a task is queued.
				final QueuedTask task = (QueuedTask) manager.queue.take();
				currentTask = task;
				
				GBLogUtils.DEBUG_DISPLAY("GBHttpTaskManager", "TaskHandlerThread[" + this.getId() + "] task[" + task.task.getState() + "] has been took, attach it now...");

				if (manager.listener != null) {
					manager.listener.onTaskStarted(task.task);
				}
				

				final HttpTask taskCpy = task.task;

				// Execute the task
				final HttpExecutor executor = new HttpExecutor(taskCpy.getConfig());
				
				// The outcome reaches the task only through its handler callbacks.
				executor.execute(taskCpy.getConfig(), task.cancelCheck, taskCpy.getHandler(), taskCpy.getTag());
				
				GBLogUtils.DEBUG_DISPLAY("GBHttpTaskManager", "TaskHandlerThread[" + this.getId() + "] task[" + task.task.getState() + "] finish handling.");
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (currentTask != null) {
					GBLogUtils.DEBUG_DISPLAY("GBHttpTaskManager", "TaskHandlerThread[" + this.getId() + "] is detaching running task[" + currentTask.task.getState() + "] from list...");
					if (manager.listener != null) {
						manager.listener.onTaskFinished(currentTask.task, currentTask.tag);
					}
				}
			}
		}	
	}
	
}
