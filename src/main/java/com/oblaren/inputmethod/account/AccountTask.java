package com.oblaren.inputmethod.account;

import com.oblaren.gbime.engine.EngineUtils;

/**
 * A request of AccountManager: runs on its worker, frees the manager, then reports on the main
 * thread through taskQueue, because the callbacks touch views.
 */
abstract class AccountTask extends BaseTask {
	private final AccountManager manager;
	private final TaskCallback callback;

	protected abstract int execute();

	AccountTask(AccountManager manager, TaskCallback callback) {
		super();
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public final void run() {
		manager.taskQueue.enqueue(new Runnable() {
			public void run() {
				callback.onTaskBegin();
			}
		});
		final int ret = execute();
		synchronized (manager.taskLock) {
			manager.pendingTask = null;
		}
		String msg = EngineUtils.getAccountErrorMessage(manager.context, ret);
		final String retMsg = msg != null ? msg : WinguoAccount.getErrorMessage(manager.context, ret);
		manager.taskQueue.enqueue(new Runnable() {
			public void run() {
				callback.onTaskEnd(ret, retMsg);
			}
		});
	}
}
