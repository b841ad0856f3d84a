/*
 * Account task listener: notified at start, then with a result code and message, where 0 means
 * success to the shown handlers.
 */
package com.oblaren.inputmethod.account;

public interface TaskCallback {
	void onTaskBegin();

	void onTaskEnd(int ret, String retMsg);
}
