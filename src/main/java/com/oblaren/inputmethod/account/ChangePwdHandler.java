/*
 * Handles the change-password result on the handler's thread, reacting only to message 1. That
 * message closes progress dialog 7. On code 0 it shows a success toast, opens MDB_Manager_Activity
 * with selectItem 2 and finishes. Any other code shows the message text carried in msg.obj as a
 * toast.
 */
package com.oblaren.inputmethod.account;

import com.oblaren.inputmethod.R;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.oblaren.inputmethod.mdb.MDB_Manager_Activity;

final class ChangePwdHandler extends Handler {
	private ChangePwdActivity activity;
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			activity.removeDialog(7);
			int ret = msg.arg1;
			if (ret == 0) {
				String successText = activity.getString(R.string.intl_gb_account_msg_change_password_succ);
				Toast.makeText(activity.getBaseContext(), successText, 0).show();
				Intent intent = new Intent(activity, MDB_Manager_Activity.class);
				intent.putExtra("selectItem", 2);
				activity.startActivity(intent);
				activity.finish();
			} else {
				String retMsg = (String)msg.obj;
				Toast.makeText(activity.getBaseContext(), retMsg, 0).show();
			}
		}
		default:
		}
	}
	
	ChangePwdHandler(ChangePwdActivity activity) {
		this.activity = activity;
	}
}
