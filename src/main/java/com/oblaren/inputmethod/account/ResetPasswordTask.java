package com.oblaren.inputmethod.account;

/**
 * Sets a new password with the SMS code; a signed-in session is ended after it, as the old
 * password no longer holds.
 */
final class ResetPasswordTask extends AccountTask {
	private AccountManager manager;
	private String account;
	private String phone;
	private String vcode;
	private String newPassword;
	private boolean loggedIn;

	@Override
	protected final int execute() {
		int ret = WinguoAccount.resetPassword(manager.context, account, phone, vcode, newPassword);
		if (ret == 0 && loggedIn) {
			manager.restoreSession();
		}
		return ret;
	}

	ResetPasswordTask(AccountManager manager, TaskCallback callback, String account, String phone,
			String vcode, String newPassword, boolean loggedIn) {
		super(manager, callback);
		this.manager = manager;
		this.account = account;
		this.phone = phone;
		this.vcode = vcode;
		this.newPassword = newPassword;
		this.loggedIn = loggedIn;
	}
}
