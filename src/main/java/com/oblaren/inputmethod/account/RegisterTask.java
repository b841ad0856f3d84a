package com.oblaren.inputmethod.account;

/**
 * Registers the account by its mobile number and signs it in, ending a current session first.
 */
final class RegisterTask extends AccountTask {
	private AccountManager manager;
	private boolean loggedIn;
	private String account;
	private String password;

	@Override
	protected final int execute() {
		int ret;
		if (loggedIn) {
			ret = manager.restoreSession();
			if (ret != 0) {
				return ret;
			}
		}
		ret = WinguoAccount.registerByMobile(manager.context, account, password);
		if (ret == 0) {
			ret = manager.doLogin(account, password);
		}
		return ret;
	}

	RegisterTask(AccountManager manager, TaskCallback callback, boolean loggedIn, String account, String password) {
		super(manager, callback);
		this.manager = manager;
		this.loggedIn = loggedIn;
		this.account = account;
		this.password = password;
	}
}
