/*
 * Pull-to-refresh callback: each swipe on the activity's refresh layout starts another feedback
 * sync through syncReplies.
 */
package com.oblaren.inputmethod.umeng;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	private UMengFbActivity activity;

	RefreshListener(UMengFbActivity activity) {
		this.activity = activity;
	}

	public final void onRefresh() {
		activity.syncReplies();
	}
}
