/*
 * Runs a login, first doing a full session reset when autoLogout is set. If the reset returns
 * nonzero, that code is returned and no login is tried.
 */
package com.oblaren.inputmethod.account;

final class LoginTask extends AccountTask {
	private AccountManager manager;
	private boolean autoLogout;
	private String account;
	private String password;
	
	@Override
	protected final int execute() {
		int ret;
		if (autoLogout) {
			ret = manager.restoreSession();
			if (ret != 0) {
				return ret;
			}
		}
		ret = manager.doLogin(account, password);
		return ret;
	}

	LoginTask(AccountManager manager, TaskCallback callback, boolean autoLogout, String account, String password) {
		super(manager, callback);
		this.manager = manager;
		this.autoLogout = autoLogout;
		this.account = account;
		this.password = password;
	}
}
