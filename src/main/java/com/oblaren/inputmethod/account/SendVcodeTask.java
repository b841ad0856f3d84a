/*
 * Asks the account service to send a verification code for a phone number and request type, and
 * returns the service result code unchanged without touching account state.
 */
package com.oblaren.inputmethod.account;

final class SendVcodeTask extends AccountTask {
	private AccountManager manager;
	private String phone;
	private String type;
	
	@Override
	protected final int execute() {
		return WinguoAccount.requestVerificationCode(manager.context, phone, type);
	}
	
	SendVcodeTask(AccountManager manager, TaskCallback callback, String phone, String type) {
		super(manager, callback);
		this.manager = manager;
		this.phone = phone;
        this.type = type;
	}
}
