/*
 * Sync callback that asks the feedback activity's handler to redraw the reply list after user
 * replies are sent.
 */
package com.oblaren.inputmethod.umeng;

import android.os.Message;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

final class FeedbackSyncListener implements SyncListener {
	private UMengFbActivity activity;

	FeedbackSyncListener(UMengFbActivity activity) {
		this.activity = activity;
	}

	public final void onSendUserReply(final List<Reply> replyList) {
		// A null or empty list means nothing was sent, so no redraw is queued.
		if (replyList != null && replyList.size() > 0) {
			// The message carries no data, because RefreshHandler redraws on any message it
			// receives.
			Message msg = new Message();
			activity.refreshHandler.sendMessage(msg);
		}
	}

	public final void onReceiveDevReply(final List<Reply> replyList) {
	}
}
