/*
 * Send-button handler that moves the typed text into the conversation and uploads it.
 */
package com.oblaren.inputmethod.umeng;

import android.text.TextUtils;
import android.view.View;

final class SendReplyClickListener implements View.OnClickListener {
	private UMengFbActivity activity;

	SendReplyClickListener(UMengFbActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		String content = activity.replyInput.getText().toString();
		// The field is cleared even when it is empty; text made only of spaces counts as non-empty
		// and is added.
		activity.replyInput.getEditableText().clear();
		if (!TextUtils.isEmpty(content)) {
			// The reply is added and shown locally first, and then syncReplies uploads it.
			activity.conversation.addUserReply(content);
			activity.adapter.notifyDataSetChanged();
			activity.listView.setSelection(activity.scrollPosition);
			activity.syncReplies();
		}
	}
}
