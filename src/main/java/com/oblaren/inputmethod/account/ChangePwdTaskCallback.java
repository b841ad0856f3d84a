/*
 * When a task ends, re-enables the given view and forwards the result to ChangePwdActivity's
 * handler as message 1, with the code in arg1 and the text in obj. The begin notice does nothing.
 */
package com.oblaren.inputmethod.account;

import android.os.Message;
import android.view.View;

class ChangePwdTaskCallback implements TaskCallback {
	private View view;
	private ChangePwdActivity activity;
	
	@Override
	public final void onTaskBegin() {
	}

	@Override
	public final void onTaskEnd(int ret, String retMsg) {
		view.setEnabled(true);
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = ret;
		msg.obj = retMsg;
		activity.handler.sendMessage(msg);
	}
	
	ChangePwdTaskCallback(ChangePwdActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}
}
