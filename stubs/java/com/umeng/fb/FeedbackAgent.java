/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb), which can't be had here. There is no
 * feedback server: the conversation is kept on the device, and a sync only marks the user's
 * replies as sent; no developer reply ever arrives.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public Conversation getDefaultConversation() {
		return new Conversation(context);
	}
}
