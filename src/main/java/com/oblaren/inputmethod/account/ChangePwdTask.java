/*
 * Changes the password and, only if that returns 0, logs in again with the stored account name and
 * the new password. The result is the code of the last call made.
 */
package com.oblaren.inputmethod.account;

final class ChangePwdTask extends AccountTask {
	private AccountManager manager;
	private String oldPassword;
	private String newPassword;
	
	@Override
	protected final int execute() {
		int ret = WinguoAccount.modifyPassword(manager.context, oldPassword, newPassword);
		if (ret == 0) {
			ret = WinguoAccount.loginAndRemember(manager.context, 
					manager.accountState.account, newPassword);
		}
		return ret;
	}
	
	ChangePwdTask(AccountManager manager, TaskCallback callback,
			String oldPwd, String newPwd) {
		super(manager, callback);
		this.manager = manager;
		oldPassword = oldPwd;
		newPassword = newPwd;
	}
}
