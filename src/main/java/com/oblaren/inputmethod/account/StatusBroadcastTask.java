/*
 * Sends the status-changed broadcast with no extras, so receivers must read the new state through
 * AccountManager.getAccountState.
 */
package com.oblaren.inputmethod.account;

import android.content.Intent;

final class StatusBroadcastTask implements Runnable {
	private AccountManager manager;
	
	@Override
	public final void run() {
		Intent intent = new Intent();
		intent.setAction(AccountManager.ACTION_ACCOUNT_STATUS_CHANGED);
		manager.context.sendBroadcast(intent);
	}
	
	StatusBroadcastTask(AccountManager manager) {
		super();
		this.manager = manager;
	}
}
