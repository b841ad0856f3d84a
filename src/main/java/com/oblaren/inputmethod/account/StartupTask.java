/*
 * Restores the saved sign-in on AccountManager's worker. It publishes the resulting status and
 * account name under stateLock, broadcasts them, and then clears pendingTask under taskLock.
 */
package com.oblaren.inputmethod.account;

import com.oblaren.gbime.engine.EngineUtils;

/**
 * AccountManager.start: signs the saved account in again; status 1 without one, 4 when that
 * works, 2 when it fails.
 */
final class StartupTask extends BaseTask {
	private final AccountManager manager;

	StartupTask(AccountManager manager, byte unused) {
		super();
		this.manager = manager;
	}

	@Override
	public final void run() {
		String account = EngineUtils.getAccountValue(manager.context, "URI_WINGUO_USERNAME");
		int status = 1;
		if (account != null) {
			status = 2;
			// Status 4 needs both the automatic login and the profile fetch to return 0. A saved
			// name with either step failing leaves 2.
			if (WinguoAccount.autoLogin(manager.context) == 0 && manager.fetchAccountInfo() == 0) {
				status = 4;
			}
		}
		synchronized (manager.stateLock) {
			manager.accountState.status = status;
			manager.accountState.account = account == null ? "" : account;
		}
		manager.broadcastStatus();
		synchronized (manager.taskLock) {
			manager.pendingTask = null;
		}
	}
}
