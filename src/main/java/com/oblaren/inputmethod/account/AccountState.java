/*
 * Mutable holder of status, account name and profile; status starts at -1.
 */
package com.oblaren.inputmethod.account;

public final class AccountState {
	public int status;
	public String account;
	public AccountInfo info;
	
	public AccountState() {
		super();
		status = -1;
		account = "";
	}
}
