/*
 * Marker type: PendingTaskQueue holds back a queued instance at the head until its looper is idle.
 */
package com.oblaren.inputmethod.account;

final class IdleBarrierTask implements Runnable {
	@Override
	public final void run() {
		if (true) {
			// null pointer exception
			((Runnable)null).run();
		}
	}
	
	IdleBarrierTask() {
		return;
	}
}
