/*
 * Handler that tells the reply adapter to redraw for any message, so sync callbacks can refresh
 * the list through this handler's looper.
 */
package com.oblaren.inputmethod.umeng;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
	private UMengFbActivity activity;

	RefreshHandler(UMengFbActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		activity.adapter.notifyDataSetChanged();
	}
}
