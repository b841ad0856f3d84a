/*
 * Logs out but keeps the account name. On a 0 result, status becomes 2, the profile is cleared and
 * a status broadcast is queued.
 */
package com.oblaren.inputmethod.account;

final class LogoutTask extends AccountTask {
	private AccountManager manager;

	@Override
	protected final int execute() {
		int ret = WinguoAccount.logoutKeepAccount(manager.context);
		if (ret == 0) {
			synchronized (manager.stateLock) {
				manager.accountState.status = 2;
				manager.accountState.info = null;
			}
			manager.broadcastStatus();
		}
		return ret;
	}
	
	LogoutTask(AccountManager manager, TaskCallback callback) {
		super(manager, callback);
		this.manager = manager;
	}
}
