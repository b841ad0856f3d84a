/*
 * Submits a task to the owning loader's executor and returns its Future; when that executor is
 * null, shut down or terminated, it only logs and returns null, and the task never runs.
 */
package com.oblaren.inputmethod.theme;

import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;

import java.util.concurrent.Future;

/**
 * 任务提交器
 */
final class TaskSubmitter {
	
	private ImageLoader owner;
	
	TaskSubmitter(ImageLoader owner) {
		this.owner = owner;
	}
	
	public final Future submit(Runnable task) {
		if (owner.executor != null && !owner.executor.isShutdown() && !owner.executor.isTerminated()) {
			
			Future f = owner.executor.submit(task);
			GBLogUtils.DEBUG_DISPLAY("", "task submit");
			return f;
		}
		GBLogUtils.DEBUG_DISPLAY("", "task executorService is not available");
		return null;
	}
}
