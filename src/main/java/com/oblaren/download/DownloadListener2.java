/*
 * Handles TaskManager lifecycle events for download tasks: a starting task is marked attached and
 * broadcast, and a finished task's wrapper is reset to idle.
 */
package com.oblaren.download;

import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;
import com.oblaren.gfc.http.HttpTask;
import com.oblaren.gfc.http.TaskListener;

final class DownloadListener2 implements TaskListener
{
	DownloadListener2(DownloadManager paramDownloadManager)
	{
	}

	@Override
	public final void onTaskStarted(HttpTask paramHttpTask)
	{
		GBLogUtils.DEBUG_DISPLAY("GBHttpFileDownloadManager", "task[" + paramHttpTask.getState() + "] attached!");
		((HttpFileDownloadTask)paramHttpTask).attach();
	}

	@Override
	public final void onTaskFinished(HttpTask paramHttpTask, Object paramObject)
	{
		// The cast requires a TaskWrapper here; reset returns it to idle and unpaused so
		// TaskWrapper.start will submit it again.
		GBLogUtils.DEBUG_DISPLAY("GBHttpFileDownloadManager", "task[" + paramHttpTask.getState() + "] detached!");
		((TaskWrapper)paramObject).reset();
		HttpFileDownloadTask.onDetached();
	}
}
